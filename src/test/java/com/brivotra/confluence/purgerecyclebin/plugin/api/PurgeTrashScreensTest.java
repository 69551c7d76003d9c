/*
 * Checks what users see: the macro's HTML and, over real HTTP, the REST answers and the two action
 * views. The host is reloaded from sample-data.json before each test, so the asserted counts and
 * ids follow that file.
 */
package com.brivotra.confluence.purgerecyclebin.plugin.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.confluence.content.render.xhtml.DefaultConversionContext;
import com.atlassian.confluence.renderer.PageContext;
import com.brivotra.confluence.host.ConfluenceHost;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PurgeTrashScreensTest {
	private ConfluenceHost host;

	@BeforeEach
	void setUp() throws Exception {
		host = new ConfluenceHost();
		host.load(new File("stubs/sample-data.json"));
	}

	@Test
	void macroShowsTheSpaceTrashCountsBehindItsLicenceCheck() throws Exception {
		// The three-argument execute checks the licence first, and the stub licence manager never
		// has one.
		assertEquals("[Error] Unlicensed",
				host.macro.execute(Map.of(), "", new DefaultConversionContext(new PageContext("DOCS", "display"))));

		// This two-argument execute renders without that check, and its heading shows the page
		// context's output type.
		String html = host.macro.execute(host.spaceManager.getSpace("DOCS"), new PageContext("DOCS", "preview"));
		assertTrue(html.contains("Trash of space DOCS (preview)"), html);
		for (String count : new String[] { "Total Contents</th><td>4", "Total Pages</th><td>2",
				"Total Page Versions</th><td>6", "Total Attachments</th><td>1" }) {
			assertTrue(html.contains(count), html);
		}
	}

	@Test
	void hostServesTheRestModuleAndTheActionViews() throws Exception {
		// Port 0 lets the system pick a free port; the test then reads the base URL from the
		// global settings.
		HttpServer server = host.serve(0);
		try {
			String base = host.settingsManager.getGlobalSettings().getBaseUrl();
			String rest = base + "/rest/purgetrash/1.0/utility/";
			HttpClient client = HttpClient.newHttpClient();
			// The POST's answer is ignored; the GET below proves the save by exact string match,
			// including the spaceId that the resource looked up.
			client.send(HttpRequest.newBuilder(URI.create(rest + "config")).header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString("{\"spaceKey\":\"DOCS\",\"daysKeep\":30,\"status\":true}"))
					.build(), HttpResponse.BodyHandlers.ofString());
			assertEquals("{\"spaceKey\":\"DOCS\",\"spaceId\":1001,\"daysKeep\":30,\"status\":true}",
					get(client, rest + "config?spaceKey=DOCS"));

			String spaceView = get(client, base + "/plugins/purgetrash/purge-trash.action?key=DOCS");
			// Both views must embed the REST base URL in single quotes; the space view must also
			// show the key.
			assertTrue(spaceView.contains("'" + rest + "'") && spaceView.contains(">DOCS</span>"), spaceView);
			assertTrue(get(client, base + "/admin/plugins/purgetrash/purge-trash-admin.action").contains("'" + rest + "'"));
		} finally {
			// In finally, so the server is released even when an assertion fails.
			server.stop(0);
		}
	}

	private static String get(HttpClient client, String url) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}
}
