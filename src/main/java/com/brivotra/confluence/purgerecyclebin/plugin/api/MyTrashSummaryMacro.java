/*
 * Renders a trash summary for a space as an inline Confluence macro that takes no body. The XHTML
 * entry point checks the add-on license, resolves the target space, then calls the legacy execute
 * overload. That overload fills a Velocity context with the space key and the trash details from
 * PurgeRecycleBinUtil, then renders templates/trash-summary-macro.vm.
 */
package com.brivotra.confluence.purgerecyclebin.plugin.api;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.content.render.xhtml.DefaultConversionContext;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.renderer.PageContext;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.util.velocity.VelocityUtils;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.renderer.RenderContext;
import com.atlassian.renderer.v2.macro.MacroException;
import com.atlassian.webresource.api.assembler.PageBuilderService;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class MyTrashSummaryMacro implements Macro {

	private static final Logger LOGGER = Logger.getLogger(MyTrashSummaryMacro.class);
	private final PageBuilderService pageBuilderService;
	private final PurgeRecycleBinUtil purgeRecycleBinUtil;
	private final SpaceManager spaceManager;

	@Autowired
	public MyTrashSummaryMacro(@ComponentImport PageBuilderService pageBuilderService,
			PurgeRecycleBinUtil purgeRecycleBinUtil, SpaceManager spaceManager) {
		this.pageBuilderService = pageBuilderService;
		this.purgeRecycleBinUtil = purgeRecycleBinUtil;
		this.spaceManager = spaceManager;
	}

	public String execute(Space space, RenderContext renderContext) throws MacroException {

		Map<String, Object> context = MacroUtils.defaultVelocityContext();
		context.put("spacekey", space.getKey());
		// getTrashDetails takes the API Space type, so one is built that carries only the key of
		// the space-model Space.
		context.put("trashDetails", purgeRecycleBinUtil.getTrashDetails(
				com.atlassian.confluence.api.model.content.Space.builder().key(space.getKey()).build()));

		// Only the preview output type adds the preview flag, stored as the string "true"; other
		// renders leave the key unset.
		if ("preview".equals(renderContext.getOutputType())) {
			context.put("preview", "true");
		}

		return VelocityUtils.getRenderedTemplate("templates/trash-summary-macro.vm", context);

	}

	@Override
	public String execute(Map<String, String> parameters, String body, ConversionContext conversionContext)
			throws MacroExecutionException {
		try {

			// The web resource is requested before the license check, so it is required even when
			// only the error text is returned.
			this.pageBuilderService.assembler().resources().requireWebResource(
					"com.brivotra.confluence.spaces3documents.plugin.confluence-space-s3-documents-plugin:confluence-space-s3-documents-plugin-resources");

			if (!this.purgeRecycleBinUtil.isActivePluginLicense()) {
				return "[Error] " + this.purgeRecycleBinUtil.getPluginLicenseString();
			}

			// The cast assumes a DefaultConversionContext; any other implementation throws
			// ClassCastException here.
			DefaultConversionContext defaultConversionContext = (DefaultConversionContext) conversionContext;
			PageContext pageContext = defaultConversionContext.getPageContext();

			Space space = spaceManager.getSpace(defaultConversionContext.getSpaceKey());
			// A spaceKey parameter replaces the page's own space, so an unknown parameter key
			// gives the error below even on a valid page.
			if (parameters.get("spaceKey") != null) {
				space = spaceManager.getSpace(parameters.get("spaceKey"));
			}
			if (space == null) {
				return "[Error] Invalid space key";
			}

			// The page context serves as the RenderContext, and its output type drives the preview
			// flag; a MacroException from that call is rewrapped below.
			return execute(space, pageContext);
		} catch (MacroException e) {
			throw new MacroExecutionException(e);
		}
	}

	@Override
	public BodyType getBodyType() {
		return BodyType.NONE;
	}

	@Override
	public OutputType getOutputType() {
		return OutputType.INLINE;
	}

}
