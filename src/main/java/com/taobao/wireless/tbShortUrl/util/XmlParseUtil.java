/*
 * Reads the short-URL rule file with an XML pull parser and stores the resulting encode and decode
 * rule lists in the MEContainer singleton. Element text is gathered into local variables as tags
 * open. Each closing url tag turns what was gathered into rules for whichever section, encode or
 * decode, was last opened. An encode url block yields one rule per uri element, and a decode block
 * at most one rule. Whatever lists exist when parsing ends or fails are stored, so a section that
 * never appears leaves its list null.
 */
package com.taobao.wireless.tbShortUrl.util;

import android.util.Log;

import com.taobao.wireless.tbShortUrl.entity.DecodeEntity;
import com.taobao.wireless.tbShortUrl.entity.EncodeEntity;
import com.taobao.wireless.tbShortUrl.entity.MEContainer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParseUtil {

	public static MEContainer defaultShortFmtXmlParse(InputStream in) {
		MEContainer meContainer = MEContainer.getInstance();
		LinkedList<EncodeEntity> enEntities = null;
		LinkedList<DecodeEntity> deEntities = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(in, "utf-8");
			int eventType = xpp.getEventType();
			// True inside an encode section and false inside a decode section; it decides how uri
			// text is kept and which rule type a closing url tag builds.
			boolean parseTypeSymbol = true;
			String domain = null;
			String type = null;
			String idName = null;
			String appendParam = null;
			String format = null;
			String uri = null;
			List<String> urisList = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String startTag = xpp.getName();
					if (startTag.equalsIgnoreCase("encode")) {
						parseTypeSymbol = true;
						enEntities = new LinkedList<EncodeEntity>();
					} else if (startTag.equalsIgnoreCase("decode")) {
						parseTypeSymbol = false;
						deEntities = new LinkedList<DecodeEntity>();
					} else if (startTag.equalsIgnoreCase("url")) {
						// Both url and uris start a fresh list, so uris collected in an earlier
						// url block never carry over.
						urisList = new ArrayList<String>();
					} else if (startTag.equalsIgnoreCase("domain")) {
						domain = xpp.nextText();
					} else if (startTag.equalsIgnoreCase("uris")) {
						urisList = new ArrayList<String>();
					} else if (startTag.equalsIgnoreCase("uri")) {
						// In encode sections every uri is added to the list; in decode sections
						// each uri overwrites the previous one, so only the last is used.
						if (parseTypeSymbol) {
							urisList.add(xpp.nextText());
						} else {
							uri = xpp.nextText();
						}
					} else if (startTag.equalsIgnoreCase("type")) {
						type = xpp.nextText();
					} else if (startTag.equalsIgnoreCase("idName")) {
						idName = xpp.nextText();
					} else if (startTag.equalsIgnoreCase("appendParam")) {
						appendParam = xpp.nextText();
					} else if (startTag.equalsIgnoreCase("stringformat")) {
						format = xpp.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					String endTag = xpp.getName();
					if (endTag.equalsIgnoreCase("url")) {
						if (parseTypeSymbol) {
							enEntities.addAll(getEncodeEntities(domain,
									urisList, type, idName, appendParam, format));
							// Fields are cleared after each block so one rule's values cannot leak
							// into the next url block.
							domain = null;
							type = null;
							idName = null;
							appendParam = null;
							format = null;
						} else {
							DecodeEntity deEntity = getDecodeEntity(uri, type,
									idName, format);
							if (deEntity != null) {
								deEntities.add(deEntity);
							}
							uri = null;
							type = null;
							idName = null;
							format = null;
						}
					}
					break;
				default:
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			Log.e("xml-parse:", e.toString());
			e.printStackTrace();
		}
		// These run after the try, so a parse error still installs the rules built up to that
		// point.
		meContainer.setEnMEntities(enEntities);
		meContainer.setDeMEntities(deEntities);
		return meContainer;
	}

	private static List<EncodeEntity> getEncodeEntities(String domain,
			List<String> uris, String type, String idName, String appendParam,
			String format) {
		List<EncodeEntity> entities = new LinkedList<EncodeEntity>();
		// Type, idName, format and at least one uri are required, or no rules come back; domain
		// and appendParam are optional.
		if (isStringNull(type) || isStringNull(idName) || isStringNull(format)
				|| uris == null || uris.isEmpty()) {
			return entities;
		}
		type = type.trim();
		idName = idName.trim();
		format = format.trim();
		String[] appendParams = null;
		if (!isStringNull(appendParam)) {
			// The split on commas does not trim, so "a, b" gives "a" and " b", and every rule
			// built from this block shares the same array.
			appendParams = appendParam.split(",");
		}
		EncodeEntity entity;
		if (!isStringNull(domain)) {
			domain = domain.trim();
		}
		for (String uri : uris) {
			entity = new EncodeEntity(domain, uri.trim(), type, idName, format,
					appendParams);
			entities.add(entity);
		}
		return entities;
	}

	private static DecodeEntity getDecodeEntity(String uri, String type,
			String idName, String format) {
		DecodeEntity entity;
		// Any missing field drops the decode block, and the caller skips the null.
		if (isStringNull(uri) || isStringNull(type) || isStringNull(idName)
				|| isStringNull(format)) {
			return null;
		}
		uri = uri.trim();
		type = type.trim();
		idName = idName.trim();
		format = format.trim();
		entity = new DecodeEntity(uri, type, idName, format);
		return entity;
	}

	private static boolean isStringNull(String value) {
		if (value == null || value == "") {
			return true;
		} else {
			return false;
		}
	}

}
