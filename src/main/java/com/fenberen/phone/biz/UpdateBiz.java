/*
 * Reads the remote update config, an array of per-package entries, and maps the first entry whose
 * package field equals this app's package name to UpdateInfoMod. Returns null if none match or
 * anything fails.
 */
package com.fenberen.phone.biz;

import com.fenberen.phone.model.UpdateInfoMod;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;

public class UpdateBiz {
	public static UpdateInfoMod getLastPlat() {
		UpdateInfoMod updateInfoMod = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			JsonNode n = mapper
					.readTree(new URL(
							"http://update.provider.example:8090/config/androidupdate.json"));
			if (n != null) {
				for (JsonNode jsonNode : n) {
					// asText("") covers a JSON null package value; an entry without the field
					// throws here and ends the search with null.
					if ("com.fenberen.phone".equals(jsonNode.get("package")
							.asText(""))) {
						updateInfoMod = mapper.treeToValue(jsonNode,
								UpdateInfoMod.class);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateInfoMod;
	}
}
