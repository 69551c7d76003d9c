/*
 * Serves the REST endpoints under /utility for reading, saving, deleting and running per-space
 * trash purge settings. Each single-space endpoint validates the spaceKey, resolves the Space
 * through SpaceService, and checks that the current user can ADMINISTER it before touching
 * PurgeTrashAOMgr. Every failure in these endpoints is answered with 400 and a MessageBean
 * message. The run endpoints also require an active add-on license and hand the work to
 * PurgeRecycleBinUtil.purgeTrashForSpace, collecting its log lines into the response. The run-all
 * endpoint takes the retention days from the request instead of saved settings and loops over all
 * global or personal spaces.
 */
package com.brivotra.confluence.purgerecyclebin.plugin.api;

import com.atlassian.confluence.api.model.content.Space;
import com.atlassian.confluence.api.model.content.SpaceType;
import com.atlassian.confluence.api.model.pagination.PageResponse;
import com.atlassian.confluence.api.model.pagination.SimplePageRequest;
import com.atlassian.confluence.api.model.people.Person;
import com.atlassian.confluence.api.model.permissions.OperationKey;
import com.atlassian.confluence.api.model.permissions.Target;
import com.atlassian.confluence.api.service.content.SpaceService;
import com.atlassian.confluence.api.service.people.PersonService;
import com.atlassian.confluence.api.service.permissions.OperationService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.brivotra.confluence.purgerecyclebin.plugin.model.MessageBean;
import com.brivotra.confluence.purgerecyclebin.plugin.model.PurgeConfigBean;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

@Path("/utility")
public class PurgeRecycleBinResource {

	private static final Logger LOGGER = Logger.getLogger(PurgeRecycleBinResource.class);

	private final PurgeRecycleBinUtil purgeRecycleBinUtil;
	@ComponentImport
	private final PersonService personService;
	@ComponentImport
	private final OperationService operationService;
	@ComponentImport
	private final SpaceService spaceService;
	/**
	 * Persistence of per-space settings; the single-space endpoints read, write and delete through
	 * it, while the run-all endpoint never consults it.
	 */
	private final PurgeTrashAOMgr purgeTrashAOMgr;

	@Inject
	public PurgeRecycleBinResource(final PurgeRecycleBinUtil purgeRecycleBinUtil, final PersonService personService,
			final OperationService operationService, final SpaceService spaceService,
			final PurgeTrashAOMgr purgeTrashAOMgr) {
		this.purgeRecycleBinUtil = purgeRecycleBinUtil;
		this.personService = personService;
		this.operationService = operationService;
		this.spaceService = spaceService;
		this.purgeTrashAOMgr = purgeTrashAOMgr;
	}

	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	@Path("/config")
	public Response getPurgeConfigSummary(@QueryParam("spaceKey") final String spaceKey) {
		MessageBean messageBean = new MessageBean();
		// Null and empty keys get the same 400 before any space lookup is made.
		if (spaceKey == null || "".equals(spaceKey)) {
			messageBean.setMessage("Space key field value missing.");
			return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
		}
		Space space = this.spaceService.find().withKeys(spaceKey).fetchOrNull();
		if (space == null) {
			messageBean.setMessage("Space key (" + spaceKey + ") not exists.");
			return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
		}
		Person loggedInAppUser = this.personService.getCurrentUser();
		// Permission is checked against the resolved Space, so a key must exist before
		// authorization is tested; a denied user gets 400 like the other failures.
		boolean isSpaceAdminPermission = this.operationService
				.canPerform(loggedInAppUser, OperationKey.ADMINISTER, Target.forModelObject(space)).isAuthorized();
		if (!isSpaceAdminPermission) {
			messageBean.setMessage("[Error] Space Admin Permission denied.");
			return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
		}
		PurgeConfigBean configBean = new PurgeConfigBean();
		PurgeTrashAO purgeTrashConfigEntity = purgeTrashAOMgr.getPurgeTrashSpaceConfig(space);
		if (purgeTrashConfigEntity != null) {
			configBean.setDaysKeep(purgeTrashConfigEntity.getDaysKeep());
			configBean.setSpaceId(purgeTrashConfigEntity.getSpaceId());
			configBean.setSpaceKey(purgeTrashConfigEntity.getSpaceKey());
			configBean.setStatus(purgeTrashConfigEntity.getStatus());
		}
		return Response.ok(configBean).build();
	}

	@POST
	@Produces({ MediaType.APPLICATION_JSON })
	@Consumes({ MediaType.APPLICATION_JSON })
	@Path("/config")
	public Response updatePurgeConfigSummary(final PurgeConfigBean configBean) {
		MessageBean messageBean = new MessageBean();
		if (configBean.getSpaceKey() == null || "".equals(configBean.getSpaceKey())) {
			messageBean.setMessage("Space key field value missing.");
			return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
		}
		Space space = this.spaceService.find().withKeys(configBean.getSpaceKey())
				.fetchOrNull();
		if (space == null) {
			messageBean.setMessage("Space key (" + configBean.getSpaceKey() + ") not exists.");
			return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
		}
		Person loggedInAppUser = this.personService.getCurrentUser();
		boolean isSpaceAdminPermission = this.operationService
				.canPerform(loggedInAppUser, OperationKey.ADMINISTER, Target.forModelObject(space)).isAuthorized();
		if (!isSpaceAdminPermission) {
			messageBean.setMessage("[Error] Space Admin Permission denied.");
			return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
		}
		PurgeTrashAO purgeTrashConfigEntity = this.purgeTrashAOMgr.updatePurgeTrashSpaceKey(space, configBean);
		if (purgeTrashConfigEntity != null)
			messageBean.setMessage("Updated configuration.");
		return Response.ok(messageBean).build();
	}

	@DELETE
	@Produces({ MediaType.APPLICATION_JSON })
	@Path("/config")
	public Response deletePurgeConfigSummary(@QueryParam("spaceKey") final String spaceKey) {
		MessageBean messageBean = new MessageBean();
		if (spaceKey == null || "".equals(spaceKey)) {
			messageBean.setMessage("Space key field value missing.");
			return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
		}
		Space space = this.spaceService.find().withKeys(spaceKey).fetchOrNull();
		if (space == null) {
			messageBean.setMessage("Space key (" + spaceKey + ") not exists.");
			return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
		}
		Person loggedInAppUser = this.personService.getCurrentUser();
		boolean isSpaceAdminPermission = this.operationService
				.canPerform(loggedInAppUser, OperationKey.ADMINISTER, Target.forModelObject(space)).isAuthorized();
		if (!isSpaceAdminPermission) {
			messageBean.setMessage("[Error] Space Admin Permission denied.");
			return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
		}
		long index = this.purgeTrashAOMgr.removePurgeConfig(space);
		messageBean.setMessage("Removed Space Trash Config #" + index);
		messageBean.setStatus(index);
		return Response.ok(messageBean).build();
	}

	@POST
	@Produces({ MediaType.APPLICATION_JSON })
	@Consumes({ MediaType.APPLICATION_JSON })
	@Path("/run/config")
	public Response getPurgeConfigRun(@QueryParam("spaceKey") final String spaceKey,
			@QueryParam("dryRun") boolean dryRun) {
		MessageBean messageBean = new MessageBean();
		if (spaceKey == null || "".equals(spaceKey)) {
			messageBean.setMessage("Space key field value missing.");
			return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
		}

		// The license is checked before the space lookup here, so an unlicensed instance answers
		// with the license text even for unknown keys.
		if (!this.purgeRecycleBinUtil.isActivePluginLicense()) {
			messageBean.setMessage("Purge Trash addon - " + this.purgeRecycleBinUtil.getPluginLicenseString());
			return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
		}
		Space space = this.spaceService.find().withKeys(spaceKey).fetchOrNull();
		if (space == null) {
			messageBean.setMessage("Space key (" + spaceKey + ") not exists.");
			return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
		}
		Person loggedInAppUser = this.personService.getCurrentUser();
		boolean isSpaceAdminPermission = this.operationService
				.canPerform(loggedInAppUser, OperationKey.ADMINISTER, Target.forModelObject(space)).isAuthorized();
		if (!isSpaceAdminPermission) {
			messageBean.setMessage("[Error] Space Admin Permission denied.");
			return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
		}
		LOGGER.info(MessageFormat.format("User {0} purging trash for spaceKey {1}", loggedInAppUser.getDisplayName(),
				space.getKey()));

		// Without saved settings there is no retention value to apply, so the run is refused with
		// 400.
		PurgeTrashAO purgeTrashConfigEntity = this.purgeTrashAOMgr.getPurgeTrashSpaceConfig(space);
		if (purgeTrashConfigEntity != null) {
			long startTime = System.currentTimeMillis();
			List<String> logs = new ArrayList<>();
			long index = this.purgeRecycleBinUtil.purgeTrashForSpace(space, purgeTrashConfigEntity.getDaysKeep(), logs,
					dryRun);
			// Elapsed milliseconds are divided by 1000.0 to give fractional seconds, so 2350 ms is
			// reported as 2.35 Seconds.
			long totalTime = System.currentTimeMillis() - startTime;
			String dryTag = !dryRun ? "[Info]" : "[Dry run]";
			messageBean.setMessage(
					dryTag + " Space Trash purge Update (" + index + "). Took " + totalTime / 1000.0 + " Seconds.");
			messageBean.setLogs(logs);
			return Response.ok(messageBean).build();
		}
		messageBean.setMessage("Purge configuration not saved yet.");
		return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
	}

	@POST
	@Produces({ MediaType.APPLICATION_JSON })
	@Consumes({ MediaType.APPLICATION_JSON })
	@Path("/run/all/config")
	public Response getPurgeConfigRunAll(@QueryParam("daysKeep") final int daysKeep,
			@QueryParam("spaceKey") final String spaceKey, @QueryParam("dryRun") boolean dryRun) {
		MessageBean messageBean = new MessageBean();
		if (daysKeep <= 0) {
			messageBean.setMessage("Keep days must be greater than 0.");
			return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
		}
		if (spaceKey == null || "".equals(spaceKey)) {
			messageBean.setMessage("Space key is required.");
			return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
		}
		if (!this.purgeRecycleBinUtil.isActivePluginLicense()) {
			messageBean.setMessage("Purge Trash addon - " + this.purgeRecycleBinUtil.getPluginLicenseString());
			return Response.status(Response.Status.BAD_REQUEST).entity(messageBean).build();
		}
		long startTime = System.currentTimeMillis();
		List<String> logs = new ArrayList<>();
		long index = 0L;
		// Only the exact keys ALL-GLOBAL and ALL-PERSONAL start any work; any other non-empty key
		// falls through and returns 200 with a count of 0 and no logs.
		if ("ALL-GLOBAL".equals(spaceKey) || "ALL-PERSONAL".equals(spaceKey)) {
			PageResponse<Space> spaceResponse;
			if ("ALL-GLOBAL".equalsIgnoreCase(spaceKey)) {
				// Spaces are fetched as a single page of up to 100000 results starting at offset
				// 0, and only that page is processed.
				spaceResponse = this.spaceService.find().withType(SpaceType.GLOBAL)
						.fetchMany(new SimplePageRequest(0, 100000));
			} else {
				spaceResponse = this.spaceService.find().withType(SpaceType.PERSONAL)
						.fetchMany(new SimplePageRequest(0, 100000));
			}
			List<Space> spaceObjects = spaceResponse.getResults();
			LOGGER.debug("All Global Spaces Count >>> " + spaceObjects.size());
			// The current user is read once and each space is checked on its own. Spaces the user
			// cannot administer are skipped with a log entry instead of failing the request, and
			// the per-space counts are summed into index.
			Person loggedInAppUser = this.personService.getCurrentUser();
			for (Space space : spaceObjects) {
				boolean isSpaceAdminPermission = this.operationService
						.canPerform(loggedInAppUser, OperationKey.ADMINISTER, Target.forModelObject(space))
						.isAuthorized();
				if (!isSpaceAdminPermission) {
					LOGGER.info("[Error] Skipping space [" + space.getKey() + "], Space Admin Permission denied.");
					continue;
				}
				index += this.purgeRecycleBinUtil.purgeTrashForSpace(space, daysKeep, logs, dryRun);
			}
		}
		long totalTime = System.currentTimeMillis() - startTime;
		String dryTag = !dryRun ? "[Info]" : "[Dry run]";
		messageBean.setMessage(
				dryTag + " All Spaces Trash purge Update (" + index + "). Took " + totalTime / 1000.0 + " Seconds.");
		messageBean.setLogs(logs);
		return Response.ok(messageBean).build();
	}
}
