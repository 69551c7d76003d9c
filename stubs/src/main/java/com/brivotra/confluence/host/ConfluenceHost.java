// Host example, a stand-in for Confluence: it wires the plug-in's real classes to the stand-ins as Spring would,
// fills them from a data file and serves them on 127.0.0.1.
package com.brivotra.confluence.host;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.bandana.BandanaManager;
import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.api.model.content.SpaceType;
import com.atlassian.confluence.api.model.people.Person;
import com.atlassian.confluence.api.service.content.SpaceService;
import com.atlassian.confluence.api.service.people.PersonService;
import com.atlassian.confluence.api.service.permissions.OperationService;
import com.atlassian.confluence.content.render.xhtml.DefaultConversionContext;
import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.TrashManager;
import com.atlassian.confluence.renderer.PageContext;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.spaces.actions.SpaceAdminAction;
import com.atlassian.confluence.util.velocity.VelocityUtils;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.brivotra.confluence.purgerecyclebin.plugin.api.MyTrashSummaryMacro;
import com.brivotra.confluence.purgerecyclebin.plugin.api.PurgeRecycleBinResource;
import com.brivotra.confluence.purgerecyclebin.plugin.api.PurgeRecycleBinUtil;
import com.brivotra.confluence.purgerecyclebin.plugin.api.PurgeTrashAOMgr;
import com.brivotra.confluence.purgerecyclebin.plugin.impl.PurgeRecycleBinUtilImpl;
import com.brivotra.confluence.purgerecyclebin.plugin.impl.PurgeTrashAOMgrImpl;
import com.brivotra.confluence.purgerecyclebin.plugin.job.PurgeRecycleBinJobRunner;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import net.java.ao.DisposableDataSource;
import net.java.ao.EntityManager;
import net.java.ao.EntityManagerConfiguration;
import net.java.ao.RawEntity;
import net.java.ao.DefaultSchemaConfiguration;
import net.java.ao.SchemaConfiguration;
import net.java.ao.atlassian.AtlassianFieldNameConverter;
import net.java.ao.atlassian.AtlassianIndexNameConverter;
import net.java.ao.atlassian.AtlassianSequenceNameConverter;
import net.java.ao.atlassian.AtlassianTableNameConverter;
import net.java.ao.atlassian.AtlassianTriggerNameConverter;
import net.java.ao.atlassian.AtlassianUniqueNameConverter;
import net.java.ao.db.H2DatabaseProvider;
import net.java.ao.schema.FieldNameConverter;
import net.java.ao.schema.IndexNameConverter;
import net.java.ao.schema.NameConverters;
import net.java.ao.schema.SequenceNameConverter;
import net.java.ao.schema.TableNameConverter;
import net.java.ao.schema.TriggerNameConverter;
import net.java.ao.schema.UniqueNameConverter;
import net.java.ao.schema.info.EntityInfoResolverFactory;
import net.java.ao.schema.info.SimpleEntityInfoResolverFactory;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ContainerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.h2.jdbcx.JdbcDataSource;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds the plug-in's own classes around stub services, with a fresh H2 database into which every
 * entity class named in atlassian-plugin.xml is migrated. It then serves the plug-in's REST
 * resource and three host routes over HTTP: a page rendering the macro, a trigger for the job, and
 * the descriptor's xwork actions. The constructor must run before anything else, then load to fill
 * the stubs from a JSON file, then serve. main follows that order, taking the data file and the
 * port from its two arguments.
 */
@Path("/")
public class ConfluenceHost {
	private static final Logger LOGGER = Logger.getLogger(ConfluenceHost.class);
	private static final AtomicInteger DATABASES = new AtomicInteger();

	public final SpaceService spaceService = new SpaceService();
	public final SpaceManager spaceManager = new SpaceManager();
	public final TrashManager trashManager = new TrashManager();
	public final PersonService personService = new PersonService();
	public final OperationService operationService = new OperationService();
	public final BandanaManager bandanaManager = new BandanaManager();
	public final PluginSettingsFactory pluginSettingsFactory = new PluginSettingsFactory();
	public final SettingsManager settingsManager = new SettingsManager();
	public final PurgeTrashAOMgr purgeTrashAOMgr;
	public final PurgeRecycleBinUtil purgeRecycleBinUtil;
	public final PurgeRecycleBinResource resource;
	public final PurgeRecycleBinJobRunner jobRunner;
	public final MyTrashSummaryMacro macro;
	private final Element descriptor;

	@SuppressWarnings("unchecked")
	public ConfluenceHost() throws Exception {
		descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(ConfluenceHost.class.getResourceAsStream("/atlassian-plugin.xml")).getDocumentElement();
		// Each host has its own in-memory database, into which the ao module's entities are migrated.
		JdbcDataSource h2 = new JdbcDataSource();
		h2.setURL("jdbc:h2:mem:purgetrash" + DATABASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
		// Calls to dispose return null without reaching H2, so the named in-memory database, kept
		// alive by DB_CLOSE_DELAY=-1, outlives an EntityManager dispose. Every other method is
		// forwarded to the JdbcDataSource.
		DisposableDataSource dataSource = (DisposableDataSource) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DisposableDataSource.class },
				(proxy, method, args) -> "dispose".equals(method.getName()) ? null : method.invoke(h2, args));
		ActiveObjects ao = new ActiveObjects(new EntityManager(new H2DatabaseProvider(dataSource), new AoConfiguration()));
		NodeList entities = descriptor.getElementsByTagName("entity");
		for (int i = 0; i < entities.getLength(); i++) {
			ao.migrate((Class<? extends RawEntity<?>>) Class.forName(entities.item(i).getTextContent().trim()));
		}
		purgeTrashAOMgr = new PurgeTrashAOMgrImpl(ao);
		purgeRecycleBinUtil = new PurgeRecycleBinUtilImpl(bandanaManager, pluginSettingsFactory, spaceManager,
				trashManager, new PluginLicenseManager(), purgeTrashAOMgr, spaceService);
		resource = new PurgeRecycleBinResource(purgeRecycleBinUtil, personService, operationService, spaceService,
				purgeTrashAOMgr);
		jobRunner = new PurgeRecycleBinJobRunner(new TransactionTemplate(), purgeRecycleBinUtil);
		macro = new MyTrashSummaryMacro(new PageBuilderService(), purgeRecycleBinUtil, spaceManager);
	}

	public void addSpace(long id, String key, SpaceType type, String... admins) {
		spaceService.addSpace(Space.builder().id(id).key(key).type(type).build());
		spaceManager.addSpace(new com.atlassian.confluence.spaces.Space(key));
		for (String admin : admins) {
			operationService.grantSpaceAdmin(key, admin);
		}
	}

	/** Fills the stand-ins from a data file: the current user, and the spaces with their admins and trash. */
	public void load(File dataFile) throws Exception {
		JsonNode data = new ObjectMapper().readTree(dataFile);
		// The current user is whatever the data file names, and no request is authenticated.
		// Confluence instead takes the user from the request's login.
		personService.setCurrentUser(new Person(data.get("user").asText()));
		for (JsonNode space : data.get("spaces")) {
			String key = space.get("key").asText();
			addSpace(space.get("id").asLong(), key, SpaceType.valueOf(space.get("type").asText().toUpperCase()));
			for (JsonNode admin : space.path("admins")) {
				operationService.grantSpaceAdmin(key, admin.asText());
			}
			for (JsonNode item : space.path("trash")) {
				trashManager.addToTrash(key, new ContentEntityObject(item.get("id").asLong(), item.get("type").asText(),
						item.path("title").asText(), item.path("version").asInt(1), date(item.path("lastModified")),
						date(item.path("created"))));
			}
		}
	}

	private static Date date(JsonNode value) throws ParseException {
		return value.isMissingNode() ? null : new SimpleDateFormat("yyyy-MM-dd").parse(value.asText());
	}

	/** Serves the rest module under /rest/<path>/<version>, and the host's own pages beside it. */
	public HttpServer serve(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		settingsManager.getGlobalSettings().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
		Element rest = (Element) descriptor.getElementsByTagName("rest").item(0);
		server.createContext("/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version"),
				ContainerFactory.createContainer(HttpHandler.class, new ResourceConfig().register(resource)
						.register(JacksonFeature.class)));
		server.createContext("/", ContainerFactory.createContainer(HttpHandler.class, new ResourceConfig().register(this)));
		server.start();
		LOGGER.info("Serving on " + settingsManager.getGlobalSettings().getBaseUrl());
		return server;
	}

	/** A page holding the macro, with the request's query parameters as the macro's parameters. */
	@GET
	@Path("display/{spaceKey}")
	@Produces(MediaType.TEXT_HTML)
	public String display(@PathParam("spaceKey") String spaceKey, @Context UriInfo uriInfo) throws Exception {
		Map<String, String> parameters = new HashMap<>();
		// Only the first value of a repeated query parameter becomes a macro parameter, so
		// ?a=1&a=2 gives a=1.
		uriInfo.getQueryParameters().forEach((name, values) -> parameters.put(name, values.get(0)));
		return "<html><body>" + macro.execute(parameters, "",
				new DefaultConversionContext(new PageContext(spaceKey, "display"))) + "</body></html>";
	}

	/** Runs the scheduled job once, now, as the scheduler's "Run" does. */
	@POST
	@Path("admin/scheduledjobs/run")
	@Produces(MediaType.TEXT_PLAIN)
	public String runJob() {
		return jobRunner.runJob(() -> false).getMessage();
	}

	/** An xwork action of the descriptor: ?key= as a space action's key, isPermitted checked, its view rendered. */
	@GET
	@Path("{action: .+\\.action}")
	@Produces(MediaType.TEXT_HTML)
	public Response action(@PathParam("action") String path, @QueryParam("key") String key) throws Exception {
		NodeList actions = descriptor.getElementsByTagName("action");
		for (int i = 0; i < actions.getLength(); i++) {
			Element element = (Element) actions.item(i);
			String namespace = ((Element) element.getParentNode()).getAttribute("namespace");
			if (("/" + path).equals(namespace + "/" + element.getAttribute("name") + ".action")) {
				ConfluenceActionSupport action = (ConfluenceActionSupport) Class.forName(element.getAttribute("class"))
						.getDeclaredConstructor().newInstance();
				action.setSettingsManager(settingsManager);
				if (action instanceof SpaceAdminAction) {
					((SpaceAdminAction) action).setKey(key);
				}
				// Only isPermitted guards the action here. Confluence runs its xwork interceptor
				// stack, such as its login and XSRF checks, around an action.
				if (!action.isPermitted()) {
					return Response.status(Response.Status.FORBIDDEN).build();
				}
				String result = (String) action.getClass().getMethod(element.getAttribute("method")).invoke(action);
				String view = XPathFactory.newInstance().newXPath().evaluate("result[@name='" + result + "']", element);
				return Response.ok(VelocityUtils.getRenderedTemplate(view.trim(), Map.of("action", action))).build();
			}
		}
		return Response.status(Response.Status.NOT_FOUND).build();
	}

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		ConfluenceHost host = new ConfluenceHost();
		host.load(new File(args[0]));
		host.serve(Integer.parseInt(args[1]));
	}

	/** ActiveObjects' naming as in Confluence: AO_ tables, upper-case columns such as SPACE_ID. */
	private static class AoConfiguration implements EntityManagerConfiguration, NameConverters {
		private final TableNameConverter tableNames = new AtlassianTableNameConverter(name -> "AO_" + name);
		private final FieldNameConverter fieldNames = new AtlassianFieldNameConverter();

		public boolean useWeakCache() {
			return false;
		}

		public NameConverters getNameConverters() {
			return this;
		}

		public SchemaConfiguration getSchemaConfiguration() {
			return new DefaultSchemaConfiguration();
		}

		public EntityInfoResolverFactory getEntityInfoResolverFactory() {
			return new SimpleEntityInfoResolverFactory();
		}

		public TableNameConverter getTableNameConverter() {
			return tableNames;
		}

		public FieldNameConverter getFieldNameConverter() {
			return fieldNames;
		}

		public SequenceNameConverter getSequenceNameConverter() {
			return new AtlassianSequenceNameConverter();
		}

		public TriggerNameConverter getTriggerNameConverter() {
			return new AtlassianTriggerNameConverter();
		}

		public IndexNameConverter getIndexNameConverter() {
			return new AtlassianIndexNameConverter();
		}

		public UniqueNameConverter getUniqueNameConverter() {
			return new AtlassianUniqueNameConverter();
		}
	}
}
