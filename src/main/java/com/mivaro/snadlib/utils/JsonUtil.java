package com.mivaro.snadlib.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Json util, have methods to serialize and deserialize the JSON
 */
public final class JsonUtil {
	/**
	 * Default constructor
	 *
	 */
	private JsonUtil() {
		throw new UnsupportedOperationException("unsupported operation");
	}

	/**
	 * Shared Gson instance
	 */
	private static Gson mGson = new Gson();

	 /**
       * Take json objects serialized
       *
       * @param pObject json object to serialize
       * @return json string
       */
      public static <T> String serialize(T pObject) {
          return mGson.toJson(pObject);
      }
	
	/**
	 * Take json string deserialized
	 *
	 * @param pJson
	 *            json string to deserialize
	 * @param pClass
	 *            the class to deserialize into
	 * @return the deserialized object
	 * @throws JsonSyntaxException
	 *             deserialize error
	 */
	public static <T> T deserialize(String pJson, Class<T> pClass)
			throws JsonSyntaxException {
		// A null or empty input yields null rather than an exception.
		return mGson.fromJson(pJson, pClass);
	}
	
	/**
	 * Take json string deserialized, using StringConverter for string values
	 * 
	 * @param pJson
	 *            json string to deserialize
	 * @param pClass
	 *            the class to deserialize into
	 * @return the deserialized object
	 * @throws JsonSyntaxException
	 *             deserialize error
	 */
	public static <T> T deserializeWithNull(String pJson, Class<T> pClass)
			throws JsonSyntaxException {
		// A new Gson is built on each call because the String adapter must not leak into the
		// shared mGson.
		GsonBuilder mGsonBuilder = new GsonBuilder();
		mGsonBuilder.registerTypeAdapter(String.class, new StringConverter());
		Gson jsonWithNull = mGsonBuilder.create();
		return jsonWithNull.fromJson(pJson, pClass);
	}
	
	/**
	 * Used only by deserializeWithNull. Reading turns any JSON primitive into its text, for
	 * example 12 becomes "12" and true becomes "true". An object or array where a String is
	 * expected throws. Writing maps a null String to "".
	 */
	public static class StringConverter implements JsonSerializer<String>, JsonDeserializer<String> {
	    @Override
	    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
	            throws JsonParseException {
	        return json.getAsJsonPrimitive().getAsString();
	    }

	    @Override
	    public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
	        if (src == null) {
	            return new JsonPrimitive("");
	        } else {
	            return new JsonPrimitive(src.toString());
	        }
	    }
	}

    /**
	 * Take json objects deserialized
	 *
	 * @param pJson
	 *            json object to deserialize
	 * @param pClass
	 *            the class to deserialize into
	 * @return the deserialized object
	 * @throws JsonSyntaxException
	 *             deserialize error
	 */
	public static <T> T deserialize(JsonObject pJson, Class<T> pClass)
			throws JsonSyntaxException {
		return mGson.fromJson(pJson, pClass);
	}

	/**
	 * Use this overload for generic targets such as a TypeToken type for List<Foo>, which a Class
	 * cannot express.
	 */
	public static <T> T deserialize(String pJson, Type pClassType)
			throws JsonSyntaxException {
		return mGson.fromJson(pJson, pClassType);
	}
}
