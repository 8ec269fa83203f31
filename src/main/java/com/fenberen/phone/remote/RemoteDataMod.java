/*
 * A command sent over the socket, serialised as JSON with the keys TYPE, PASSWORD and DATA.
 * toString produces the exact text that the writeData methods frame and send, so changing the
 * fields changes the wire format.
 */
package com.fenberen.phone.remote;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.io.StringWriter;

/**
 * 
 * 通过socket发送的遥控数据指令
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RemoteDataMod  implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every message carries this value as PASSWORD unless the caller replaces it.
	 */
	public static final String PASS_DEF = new String("REMOTE_PASSWORD");
	
	@JsonProperty("TYPE")
	public int TYPE;
	@JsonProperty("PASSWORD")
	public String PASSWORD = PASS_DEF;
	@JsonProperty("DATA")
	public String DATA;
	
	/**
	 * A new mapper and factory are created on each call; the result is null if serialisation
	 * fails.
	 */
	@Override
	public String toString() {
		String result = null;
		ObjectMapper mapper = new ObjectMapper();
		StringWriter sw = new StringWriter();
		JsonFactory jasonFactory = new JsonFactory();
		JsonGenerator jsonGenerator = null;
		try {
			jsonGenerator = jasonFactory.createJsonGenerator(sw);
			mapper.writeValue(jsonGenerator, this);
			// Closing the generator flushes its buffered output into sw before the text is read.
			jsonGenerator.close();
			result = sw.toString();
			sw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
