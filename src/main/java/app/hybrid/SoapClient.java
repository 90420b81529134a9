/*
 * Calls SOAP web methods over HTTP(S) and maps the XML replies onto Java objects by reflection.
 * The constructor sets the endpoint to the management base URL plus the service name. callMethod
 * turns name/value parameter pairs into a SOAP envelope through buildParams and serialize, posts
 * it, and keeps the raw reply and the method name. getResult must follow callMethod: it hands that
 * reply to parseElement, which cuts out the methodName + Result element and converts it to the
 * requested class. XML is handled by plain string search rather than a parser, so tags are matched
 * by first occurrence.
 */
package app.hybrid;

import app.device.auth.AppUtils;
import app.device.auth.Logger;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SoapClient {
    /**
     * Delegates each check to the default verifier of HttpsURLConnection.
     */
    static final HostnameVerifier defaultHostnameVerifier = new HostnameVerifier() {
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };
    private URL endpointUrl;
    private String result;
    private String serviceName;
    private String baseUrl;
    private String method;

    /**
     * Create a connection to SOAP Service
     *
     * @param context     Application context
     * @param serviceName Name of the SOAP service
     */
    public SoapClient(Context context, String serviceName) {
        // If the URL is malformed, the exception is only printed and endpointUrl stays null, so a
        // later callMethod throws NullPointerException.
        try {
            baseUrl = AppUtils.getMgmUrl( context, true );
            this.serviceName = serviceName;
            endpointUrl = new URL( baseUrl + "/" + serviceName );
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the text between the first <name> and the first </name>. For
     * <getXResult>5</getXResult> and the name getXResult (10 chars), start is 0 + 10 + 2 = 12 and
     * stop is 13, giving 5. A missing closing tag gives an empty string. The target type is chosen
     * by substring of the lowercased class name, so any class whose name contains string, double,
     * date or boolean takes that branch.
     */
    private Object parseElement(String result, String variableName, Class cls) throws IllegalAccessException, InstantiationException {
        Logger.logDebug( "getVariableValue : " + variableName );
        int start = result.indexOf("<" + variableName + ">") + variableName.length() + 2;
        int stop = result.indexOf("</" + variableName + ">");
        String strValue = stop == -1 ? "" : result.substring(start, stop);

        if (cls.getName().toLowerCase().contains("string")) {
            return strValue;
        } else if (cls.getName().toLowerCase().contains("double")) {
            // An empty value, as from a missing tag, makes parseDouble throw
            // NumberFormatException.
            return Double.parseDouble(strValue);
        } else if (cls.getName().toLowerCase().contains("date")) {
            DateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // The T between date and time in xsd:dateTime text is replaced so the pattern
                // matches; text that cannot be parsed returns null.
                return formater.parse(strValue.replace("T", " "));
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
        if (cls.getName().toLowerCase().contains("boolean")) {
            // Only the text true, in any case, gives true; anything else, including an empty
            // value, gives false.
            return Boolean.parseBoolean(strValue);
        } else if (cls.isArray()) {
            if (strValue.isEmpty())
                return Array.newInstance(cls.getComponentType(), 0);
            // The element tag is the simple name of the component type, taken from the array class
            // name, e.g. [Ljava.lang.String; gives String. Splitting on the closing tag and
            // re-appending it leaves each chunk holding one complete element for the recursive
            // call: <String>a</String><String>b</String> becomes two chunks.
            String elementName = cls.getName().substring(cls.getName().lastIndexOf(".") + 1).replace(";", "");
            String[] arrXML = strValue.split("</" + elementName + ">");
            Object obj = Array.newInstance(cls.getComponentType(), arrXML.length);
            for (int index = 0; index < arrXML.length; index++) {
                arrXML[index] += "</" + elementName + ">";
                Array.set(obj, index, parseElement(arrXML[index], elementName, cls.getComponentType()));
            }
            return obj;
        } else {
            // Needs a no-argument constructor. Each declared field is filled from the child tag of
            // the same name; Field.set throws IllegalAccessException for fields not accessible
            // here, since setAccessible is not called.
            Object obj = cls.newInstance();
            Field[] fields = cls.getDeclaredFields();
            for (int i = 0; i < fields.length; i++)
                fields[i].set(obj, parseElement(strValue, fields[i].getName(), fields[i].getType()));
            return obj;
        }
    }

    /**
     * Inverse of parseElement: java.lang values through toString with &, < and > escaped, arrays
     * as repeated tags named after the component type, other objects as one tag per declared field.
     */
    public String serialize(Object object) throws IllegalAccessException {
        // A null object, including a null field or array element, throws NullPointerException
        // here.
        Class cls = object.getClass();

        if (cls.isPrimitive()) {
            return object.toString();
        } else if (cls.getName().contains("java.lang.")) {
            // Boxed values and strings go through toString with the three XML special characters
            // escaped; & is replaced first so the entities added after it are not escaped again.
            return object.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        } else if (cls.getName().equals("java.util.Date")) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format((java.util.Date) object);
        } else if (cls.isArray()) {
            String elementName = cls.getName().substring(cls.getName().lastIndexOf(".") + 1).replace(";", "");
            // The cast needs an array of objects; the tag name is derived as in parseElement.
            Object[] arr = (Object[]) object;
            String result = "";
            for (int i = 0; i < arr.length; i++) {
                result += "<" + elementName + ">";
                result += serialize(arr[i]);
                result += "</" + elementName + ">";
            }
            return result;
        } else {
            String result = "";
            Field[] fields = cls.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                result += "<" + fields[i].getName() + ">";
                result += serialize(fields[i].get(object));
                result += "</" + fields[i].getName() + ">";
            }

            return result;
        }
    }

    /**
     * Pairs alternate name and value: buildParams("id", 5, "name", "a") gives
     * <id>5</id><name>a</name>. With an odd count, the last name has no value and is dropped.
     */
    public String buildParams(Object... params) throws IllegalAccessException {
        String result = "";
        String id = "";
        for (int i = 0; i < params.length; i++) {
            if (i % 2 == 0)
                id = params[i].toString();
            else {
                result += "<" + id + ">";
                result += serialize(params[i]);
                result += "</" + id + ">";
            }
        }

        return result;
    }

    /**
     * Send the request to server
     *
     * @param methodName Name of the call (web method name)
     * @param params     Params, in pair : name, value
     * @throws IOException
     */
    public void callMethod(String methodName, Object... params) throws IOException, IllegalAccessException {
        // Stored so getResult knows which <method>Result element to extract.
        method = methodName;

        Logger.logDebug("############################################## MGM CONNECTION INFO START ##############################################");
        Logger.logDebug("MGM CONNECTION URL \t\t\t\t\t -> : " + endpointUrl.toString());
        Logger.logDebug("MGM CONNECTION METHOD \t\t\t\t\t -> : " + method);
        // buildParams runs twice per call, once for this log line and once for the body.
        Logger.logDebug("MGM CONNECTION PARAMS \t\t\t\t\t -> : " + buildParams(params));
        Logger.logDebug("MGM CONNECTION PULL URL \t\t\t\t\t -> : " + baseUrl + "/" + methodName);

        String pullUrl = baseUrl;
        HttpURLConnection connection;

        // The connection always goes to endpointUrl; pullUrl only feeds the SOAPAction header and
        // the namespace of the method element.
        if (endpointUrl.getProtocol().toLowerCase().equals("https")) {
            HttpsURLConnection https = (HttpsURLConnection) endpointUrl.openConnection();
            connection = https;

            // For HTTPS endpoints whose base URL contains neither of the two listed host names,
            // pullUrl takes the http scheme; replace changes every https in the string, not only
            // the scheme.
            if ( !pullUrl.contains("groupware-a.example") && !pullUrl.contains("groupware-b.example") ) {
                pullUrl = baseUrl.replace("https", "http");
            }
        } else {
            connection = (HttpURLConnection) endpointUrl.openConnection();
        }

        Logger.logDebug("contains result : " + pullUrl.contains("groupware-a.example"));
        Logger.logDebug("MGM CONNECTION PULL URL \t\t\t\t\t -> : " + baseUrl + "/" + methodName);

        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // The SOAPAction value is the namespace plus the method name, e.g. pullUrl/GetData.
        connection.addRequestProperty("SOAPAction", pullUrl + "/" + methodName);
        AppUtils.addConnectionHeaders(connection);
        connection.setDoOutput(true);
        OutputStreamWriter writter = new OutputStreamWriter(connection.getOutputStream());
        String data = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + methodName + " xmlns=\"" + pullUrl + "/\">";
        data += buildParams(params);
        data += "</" + methodName + "></soap:Body></soap:Envelope>";
        writter.write(data);
        writter.flush();
        Logger.logDebug("MGM CONNECTION BODY \t\t\t\t\t -> : " + data);

        // Reading the response completes the request. HttpURLConnection throws IOException here
        // for error statuses, which leaves result as it was after the previous call.
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

        result = "";
        String line;
        while ((line = reader.readLine()) != null) {
            // Lines are joined without separators, so line breaks inside values are lost.
            result += line;
        }

        Logger.logDebug( "MGM CONNECTION RESULT \t\t\t\t\t -> : " + result );
        Logger.logDebug("############################################## MGM CONNECTION INFO END ##############################################");

        writter.close();
        reader.close();
    }

    /**
     * Get the result from last call
     *
     * @param resultType Class of the expected result
     * @return A java object of resultType with the received data
     */
    @SuppressWarnings("unchecked")
    public <T> T getResult(Class<T> resultType) throws IllegalAccessException, InstantiationException {
        // Requires a completed callMethod; before one, result is null and parsing throws
        // NullPointerException.
        return (T) parseElement(result, method + "Result", resultType);
    }
}
