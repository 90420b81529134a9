/*
 * Stand-in for the company's device-management SOAP server (ezMGM.asmx), which DeviceAuthManager
 * calls through SoapClient. It runs on the JDK's com.sun.net.httpserver on 127.0.0.1 and keeps its
 * state in memory, so every run starts empty.
 *
 * Start: java stubs/mgm/MgmServer.java 8095   (port optional, default 8095; 0 picks a free one)
 * In tests: MgmServer s = MgmServer.start(0); ... s.port() ... s.stop();
 *
 * Every POST (any path, so <base>/ezMGM.asmx) carries a SOAP 1.1 envelope whose body element names
 * the method and holds one child element per parameter. The reply is
 * <MethodResponse><MethodResult>value</MethodResult></MethodResponse>. Answers:
 *   CheckDeviceRegDuplication(pDeviceID, pUserID): "OK" when the device is free (it is then
 *       registered to the user) or already the user's; "DUPLICATE" when another user has it.
 *   GetDeviceRegState(ProcMode, pDeviceID, pCompID): the state the admin set for the device in
 *       that company (setDeviceState), else "1" (in use) for a registered device, "0" otherwise.
 *       "2" is not used, "3" lost.
 *   DeleteMobileReg(pDevid, pUserid, pCompid): removes the device's registration and answers
 *       "true"; also "true" when there was none; "false" when another user has the device.
 *   CheckLoginLockToDevice(strUserId, strDeviceId, strCompId, strType): "TRUE" locked, else "FALSE".
 *   SetLoginLockToDevice(same): locks that user, device and company; "true".
 *   SetPasswordReAuth(strUserId, strDeviceId, strCompId): sets the re-auth flag; "true".
 *   GetBioState(pUserid, pCompID, pDevid): "TRUE" or "FALSE" (default) as stored.
 *   SetBioState(pBioState, pUserid, pCompID, pDevid): stores "TRUE" for Y, TRUE or 1 (any case),
 *       else "FALSE"; "OK".
 *   SetPushUse(pState, pDevid, pUserid, pCompID): stores pState; "true".
 *   Any other method: HTTP 500 with a soap:Fault.
 */
package mgm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MgmServer {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer server;
    // device id -> user id it is registered to (the duplication check names no company)
    private final Map<String, String> registrations = new HashMap<>();
    // company|device -> state set by the admin
    private final Map<String, String> deviceStates = new HashMap<>();
    // user|device|company
    private final Set<String> loginLocks = new HashSet<>();
    private final Set<String> passwordReAuth = new HashSet<>();
    private final Map<String, String> bioStates = new HashMap<>();
    private final Map<String, String> pushUse = new HashMap<>();

    private MgmServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MgmServer start(int port) throws IOException {
        return new MgmServer(port);
    }

    public static void main(String[] args) throws IOException {
        MgmServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8095);
        System.out.println("MGM stand-in on http://127.0.0.1:" + s.port() + "/ezMGM.asmx");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The server admin's action: marks a device of a company "1" in use, "2" not used or "3" lost. */
    public synchronized void setDeviceState(String compId, String deviceId, String state) {
        deviceStates.put(compId + "|" + deviceId, state);
    }

    /** Whether SetPasswordReAuth was called for this user, device and company. */
    public synchronized boolean isPasswordReAuth(String userId, String deviceId, String compId) {
        return passwordReAuth.contains(userId + "|" + deviceId + "|" + compId);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = "", ns = "", reply;
        int status = 200;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Node body = f.newDocumentBuilder().parse(ex.getRequestBody())
                    .getElementsByTagNameNS(SOAP_NS, "Body").item(0);
            Element call = firstElement(body.getFirstChild());
            method = call.getLocalName();
            ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
            Map<String, String> p = new HashMap<>();
            for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
                p.put(e.getLocalName(), e.getTextContent());
            }
            String result = answer(method, p);
            if (result == null) {
                throw new IllegalArgumentException("Unknown method: " + method);
            }
            reply = "<" + method + "Response xmlns=\"" + esc(ns) + "\"><" + method + "Result>" + esc(result)
                    + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
                + "\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The result text for a call, or null for an unknown method. */
    private String answer(String method, Map<String, String> p) {
        switch (method) {
            case "CheckDeviceRegDuplication": {
                String owner = registrations.putIfAbsent(get(p, "pDeviceID"), get(p, "pUserID"));
                return owner == null || owner.equals(get(p, "pUserID")) ? "OK" : "DUPLICATE";
            }
            case "GetDeviceRegState": {
                String state = deviceStates.get(get(p, "pCompID") + "|" + get(p, "pDeviceID"));
                if (state != null) {
                    return state;
                }
                return registrations.containsKey(get(p, "pDeviceID")) ? "1" : "0";
            }
            case "DeleteMobileReg": {
                String owner = registrations.get(get(p, "pDevid"));
                if (owner != null && !owner.equals(get(p, "pUserid"))) {
                    return "false";
                }
                registrations.remove(get(p, "pDevid"));
                return "true";
            }
            case "CheckLoginLockToDevice":
                return loginLocks.contains(lockKey(p)) ? "TRUE" : "FALSE";
            case "SetLoginLockToDevice":
                loginLocks.add(lockKey(p));
                return "true";
            case "SetPasswordReAuth":
                passwordReAuth.add(lockKey(p));
                return "true";
            case "GetBioState":
                return bioStates.getOrDefault(bioKey(p), "FALSE");
            case "SetBioState": {
                String v = get(p, "pBioState").trim();
                boolean on = v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("TRUE") || v.equals("1");
                bioStates.put(bioKey(p), on ? "TRUE" : "FALSE");
                return "OK";
            }
            case "SetPushUse":
                pushUse.put(get(p, "pUserid") + "|" + get(p, "pDevid") + "|" + get(p, "pCompID"), get(p, "pState"));
                return "true";
            default:
                return null;
        }
    }

    private static String lockKey(Map<String, String> p) {
        return get(p, "strUserId") + "|" + get(p, "strDeviceId") + "|" + get(p, "strCompId");
    }

    private static String bioKey(Map<String, String> p) {
        return get(p, "pUserid") + "|" + get(p, "pDevid") + "|" + get(p, "pCompID");
    }

    private static String get(Map<String, String> p, String name) {
        return p.getOrDefault(name, "");
    }

    private static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
