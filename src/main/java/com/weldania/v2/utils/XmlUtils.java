/*
 * Static helpers for XML-based server exchanges. parseResult builds a DOM from a string and
 * returns the text of the first "result" element. encrypt and decrypt pass a timestamp-derived key
 * and a fixed IV to CryptLib. readFields walks an XmlPullParser through one element and hands each
 * start tag to mapField, which copies the text of recognised tags into a shared JSONObject. Every
 * method logs exceptions through Logger2 and returns a default instead of throwing.
 */
package com.weldania.v2.utils;

import com.weldania.utils.Logger2;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings("Duplicates")
public class XmlUtils {

    public static String parseResult(String xmlStr) {
        // Stays null on any failure, so callers get null both for malformed XML and for a missing
        // "result" element; in the latter case item(0) is null and getElementText fails inside the
        // try.
        String s = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so no external entities are resolved; parsers without this feature are left as they are
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc;

            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xmlStr));

            doc = builder.parse(is);

            NodeList nodeList = doc.getElementsByTagName("result");
            Element node = (Element) nodeList.item(0);
            s = getElementText(node);
            return s;
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return s;
    }


    /**
     * Decrypting the output needs the same timestamp string, because the key comes from it and the
     * IV is the same literal in both methods; failures log and return "".
     */
    public static String encrypt(String input, String timestamp) {
        String s = "";
        try {
            CryptLib cryptLib = new CryptLib();

            String keyString = CryptLib.generateKey(timestamp, 32);

            String iv = "ddc0f15cc2c90fca";
            s = cryptLib.encrypt(input, keyString, iv);
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return s;
    }

    /**
     * Returns "" rather than null when the key, IV or ciphertext is rejected.
     */
    public static String decrypt(String input, String timestamp) {
        String s = "";
        try {
            CryptLib cryptLib = new CryptLib();
            String keyString = CryptLib.generateKey(timestamp, 32);

            String iv = "ddc0f15cc2c90fca";

            s = cryptLib.decrypt(input, keyString, iv);
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return s;
    }

    /**
     * Reads only the first child, so <result>ok</result> gives "ok", <result/> gives "", and a
     * result whose first child is an element also gives "".
     */
    private static String getElementText(Element node) {
        Node kid;
        kid = node.getFirstChild();

        if (kid != null && (kid instanceof CharacterData)) {
            return ((CharacterData) kid).getData();
        }

        return "";
    }

    // Copies the text of a known tag into the JSON object; NICKNAME, URL and NOTE are stored under other keys
    public static void mapField(JSONObject json, XmlPullParser parser, String tag) {
        try {
            // For a known tag, nextText() consumes the text and leaves the parser on that tag's
            // end tag. An unknown tag leaves the parser on its start tag, so readFields descends
            // into its children and still maps known tags nested inside it. A repeated tag
            // overwrites the earlier value in json.
            switch (tag) {
                default:
                    break;
                case "firstName":
                    json.put("firstName", parser.nextText());
                    break;
                case "NICKNAME":
                    json.put("nickName", parser.nextText());
                    break;
                case "URL":
                    json.put("image", parser.nextText());
                    break;
                case "NOTE":
                    json.put("status", parser.nextText());
                    break;
                case "mobileNumber":
                    json.put("mobileNumber", parser.nextText());
                    break;
                case "email":
                    json.put("email", parser.nextText());
                    break;
                case "groupType":
                    json.put("groupType", parser.nextText());
                    break;
                case "groupLatitude":
                    json.put("groupLatitude", parser.nextText());
                    break;

                case "groupLongitude":
                    json.put("groupLongitude", parser.nextText());
                    break;
                case "groupCategory":
                    json.put("groupCategory", parser.nextText());
                    break;

                case "sponsorGroup":
                    json.put("sponsorGroup", parser.nextText());
                    break;

                case "imagePrivacyFlag":
                    json.put("imagePrivacyFlag", parser.nextText());
                    break;

                case "statusPrivacyFlag":
                    json.put("statusPrivacyFlag", parser.nextText());
                    break;
                case "lastSeenPrivacyFlag":
                    json.put("lastSeenPrivacyFlag", parser.nextText());
                    break;
                case "mobileNumberPrivacyFlag":
                    json.put("mobileNumberPrivacyFlag", parser.nextText());
                    break;
                case "created_at":
                    json.put("created_at", parser.nextText());
                    break;
                case "subscription":
                    json.put("subscription", parser.nextText());
                    break;
            }
        } catch (Exception e) {
            // A failing nextText, such as on a tag that holds child elements, is only logged, and
            // the fields already put remain in json.
            Logger2.logException(e);
        }
    }

    // Reads child tags until the end tag of the element the parser started on
    public static void readFields(XmlPullParser parser, JSONObject json) {
        // The parser must be on the element's start tag; a start tag and its end tag share a
        // depth, so only the matching end tag ends the loop. For <u><email>e</email></u> begun on
        // <u> at depth 1, email is mapped and the loop returns at </u>, depth 1.
        int start = parser.getDepth();
        try {
            while (true) {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        mapField(json, parser, parser.getName());
                        break;
                    case XmlPullParser.END_TAG:
                        // Deeper end tags, such as those of unknown child elements, fall through
                        // and the loop continues.
                        if (parser.getDepth() == start) {
                            return;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    // Returns the part before the first '/', or the whole string if there is none
    public static String firstSegment(String nick) {
        if (nick.contains("/")) {
            // split keeps a leading empty piece, so "a/b/c" gives "a" but "/a" gives "".
            String[] strings = nick.split("/");
            return strings[0];
        }
        return nick;
    }
}
