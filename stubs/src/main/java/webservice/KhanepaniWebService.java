package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import quatatra.com.easyaccountingapp.NepaliDate.DateUtils;

/**
 * Stand-in for the Khanepani SOAP web service (namespace "WebServices"), for running and testing
 * here. It answers the ten methods the app calls from data kept in memory, seeded from
 * stubs/data/khanepani.txt (its format is described at its top); the two uploads change that
 * data. Every reply's Result holds a Status element (STATUS_CODE, MESSAGE) and a Rows element
 * with one Row per record; when nothing matches, STATUS_CODE is 1 with the caller's message.
 * A GET of /logo.png answers the company logo, logo.png beside the data file; any other GET, 404.
 * Run main([port [data file]]) (port 8089 by default); tests call start(0), which returns the
 * port, and stop().
 */
public class KhanepaniWebService {
    public static String dataFile = "stubs/data/khanepani.txt";
    static HttpServer server;
    static String[] company;
    // Each record is its fields in the data file's order; ledger rows get their ID in front.
    public static List<String[]> readers, users, ranges, months, customers, ledger, receipts;

    public static void main(String[] args) throws IOException {
        if (args.length > 1) {
            dataFile = args[1];
        }
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Web service stand-in at http://127.0.0.1:" + port + "/WebService.asmx");
    }

    /** Seeds the data afresh and listens on 127.0.0.1:port (0 picks a free port, returned). */
    public static synchronized int start(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static void load() throws IOException {
        readers = new ArrayList<String[]>();
        users = new ArrayList<String[]>();
        ranges = new ArrayList<String[]>();
        months = new ArrayList<String[]>();
        customers = new ArrayList<String[]>();
        ledger = new ArrayList<String[]>();
        receipts = new ArrayList<String[]>();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            String[] r = Arrays.copyOfRange(f, 1, f.length);
            if (f[0].equals("company")) company = r;
            else if (f[0].equals("reader")) readers.add(r);
            else if (f[0].equals("user")) users.add(r);
            else if (f[0].equals("range")) ranges.add(r);
            else if (f[0].equals("month")) months.add(r);
            else if (f[0].equals("customer")) customers.add(r);
            else if (f[0].equals("ledger")) addLedger(r[0], r[1], r[2], Double.parseDouble(r[3]), Double.parseDouble(r[4]));
            else if (f[0].equals("receipt")) receipts.add(r);
        }
        in.close();
    }

    static void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body = "";
        String type = "text/xml; charset=utf-8";
        byte[] bytes = null;
        if (exchange.getRequestMethod().equals("GET") && exchange.getRequestURI().getPath().equals("/logo.png")) {
            bytes = Files.readAllBytes(new File(new File(dataFile).getAbsoluteFile().getParentFile(), "logo.png").toPath());
            type = "image/png";
        } else if (!exchange.getRequestMethod().equals("POST")) {
            status = 404;
        } else {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Node soapBody = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getElementsByTagNameNS("*", "Body").item(0);
                Element method = child(soapBody);
                Map<String, String> params = new HashMap<String, String>();
                for (Element p = child(method); p != null; p = sibling(p)) {
                    params.put(p.getLocalName(), p.getTextContent());
                }
                body = answer(method.getLocalName(), params);
            } catch (Exception e) {
                status = 500;
                body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                        + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(e.toString()) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
            }
        }
        if (bytes == null) {
            bytes = body.getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static String answer(String m, Map<String, String> p) {
        StringBuilder rows = new StringBuilder();
        String none = m.equals("checkCustomerID") || m.equals("getKhanepaniReportPersonalLedger")
                || m.equals("getKhanepaniReportTotalDues") ? "No data Found" : "Empty data";
        if (m.equals("getKhanepaniDataReceived")) {
            return received(m, p.get("myData"));
        }
        if (!company[0].equals(p.get("comID"))) {
            return reply(m, rows, none);
        }
        if (m.equals("checkCompanyID")) {
            row(rows, "companyName", company[1], "companyAddress", company[2], "companyPhone", company[3],
                    "companyLogoLink", company[4], "softwareType", company[5], "onlineOfflineUse", company[6]);
        } else if (m.equals("getKhanepaniReaderName")) {
            for (String[] r : readers) row(rows, "ID", r[0], "Name", r[1]);
        } else if (m.equals("checkCustomerID")) {
            for (String[] u : users) {
                if (u[0].equals(p.get("userID")) && u[1].equals(p.get("userPWD"))) row(rows, "Acno", u[2], "Name", u[3],
                        "Address", u[4], "Phone", u[5], "Mobile", u[6], "ID", u[7], "AccessType", u[8]);
            }
            // "No data Found" is kept for an unknown organization: the app then clears the company.
            none = "Invalid user name or password";
        } else if (m.equals("getKhanepaniMeterCalculationRange")) {
            for (String[] r : ranges) row(rows, "ID", r[0], "meterFrom", r[1], "meterUpto", r[2], "meterRate", r[3]);
        } else if (m.equals("getKhanepaniMonthName")) {
            for (String[] r : months) row(rows, "ID", r[0], "Name", r[1]);
        } else if (m.equals("getKhanepaniMeterReading")) {
            // Every customer is read every month, so any month id the service knows lists them all.
            for (String[] r : months) {
                if (r[0].equals(p.get("monthOF"))) {
                    for (String[] c : customers) row(rows, "acID", c[0], "nepDate", c[7], "billNo", c[6],
                            "pDues", money(balance(c[1])), "previousMeterNo", c[5], "Acno", c[1], "Name", c[2],
                            "MeterNo", c[3], "areaName", c[4], "MeterReadBY", c[8]);
                }
            }
        } else if (m.equals("getKhanepaniReportPersonalLedger")) {
            for (String[] l : ledger) {
                if (l[1].equals(p.get("acNumber"))) row(rows, "ID", l[0], "Acno", l[1], "Name", customer(l[1])[2],
                        "nepDate", l[2], "particulars", l[3], "debit", l[4], "credit", l[5]);
            }
        } else if (m.equals("getKhanepaniReportReceiptDetail")) {
            for (String[] r : receipts) {
                if (r[1].equals(p.get("nepDate"))) row(rows, "Acno", r[0], "Name", customer(r[0])[2], "receNo", r[2], "Amount", r[3]);
            }
        } else if (m.equals("getKhanepaniReportTotalDues")) {
            for (String[] c : customers) {
                double b = balance(c[1]);
                row(rows, "Acno", c[1], "Name", c[2], "balance", money(Math.abs(b)), "drcr", b < 0 ? "Cr" : "Dr");
            }
        } else {
            throw new IllegalArgumentException("Unknown method " + m);
        }
        return reply(m, rows, none);
    }

    /**
     * The upload screens send "comID#MeterReading" or "comID#ReceiptReading", "#collector ID" and
     * "#month name" on the first three lines, then one line per field of each row: "#Acno#" and
     * "value#" for the rest. A reading row is Acno, this reading ("125 unit"), its water charge; a
     * receipt row is Acno, water charge received, other income, receipt number.
     */
    static String received(String m, String data) {
        String[] lines = data.split("\n");
        String[] head = lines[0].split("#");
        if (!company[0].equals(head[0])) {
            return reply(m, new StringBuilder(), "Empty data");
        }
        boolean reading = head[1].equals("MeterReading");
        String collector = field(lines[1]), month = field(lines[2]), today = today();
        int n = reading ? 3 : 4;
        for (int i = 3; i + n <= lines.length; i += n) {
            String[] c = customer(field(lines[i]));
            if (c == null) {
                continue;
            }
            if (reading) {
                // The reading becomes the customer's last one; the charge is debited on its bill
                // number, and the customer's next bill gets a new number.
                addLedger(c[1], today, "Water charge " + month + ", bill no. " + c[6], Double.parseDouble(field(lines[i + 2])), 0);
                c[5] = field(lines[i + 1]).split(" ")[0];
                c[7] = today;
                int next = 0;
                for (String[] o : customers) next = Math.max(next, Integer.parseInt(o[6]));
                c[6] = String.valueOf(next + 1);
                for (String[] r : readers) if (r[0].equals(collector)) c[8] = r[1];
            } else {
                // The water charge settles the account; other income is received but not owed.
                double water = Double.parseDouble(field(lines[i + 1]));
                double other = Double.parseDouble(field(lines[i + 2]));
                receipts.add(new String[]{c[1], today, field(lines[i + 3]), money(water + other)});
                addLedger(c[1], today, "Receipt no. " + field(lines[i + 3]), 0, water);
            }
        }
        return envelope(m, "0", "Data received", new StringBuilder());
    }

    static void addLedger(String acno, String date, String particulars, double debit, double credit) {
        ledger.add(new String[]{String.valueOf(ledger.size() + 1), acno, date, particulars, money(debit), money(credit)});
    }

    /** What the account owes: its debits less its credits (below zero when paid ahead). */
    static double balance(String acno) {
        double b = 0;
        for (String[] l : ledger) {
            if (l[1].equals(acno)) b += Double.parseDouble(l[4]) - Double.parseDouble(l[5]);
        }
        return b;
    }

    static String[] customer(String acno) {
        for (String[] c : customers) {
            if (c[1].equals(acno)) return c;
        }
        return null;
    }

    /** Today's Bikram Sambat date, yyyy/mm/dd, as the app works it out. */
    static String today() {
        Calendar c = Calendar.getInstance();
        return String.valueOf(DateUtils.getNepaliDate(new quatatra.com.easyaccountingapp.NepaliDate.Date(
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))));
    }

    static String field(String line) {
        return line.replace("#", "").trim();
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static void row(StringBuilder rows, String... nameValues) {
        rows.append("<Row>");
        for (int i = 0; i < nameValues.length; i += 2) {
            rows.append('<').append(nameValues[i]).append('>').append(esc(nameValues[i + 1])).append("</").append(nameValues[i]).append('>');
        }
        rows.append("</Row>");
    }

    /** Success when there are rows, else STATUS_CODE 1 with the message the caller checks for. */
    static String reply(String m, StringBuilder rows, String noneMessage) {
        return rows.length() > 0 ? envelope(m, "0", "Success", rows) : envelope(m, "1", noneMessage, rows);
    }

    static String envelope(String m, String code, String message, StringBuilder rows) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + m + "Response xmlns=\"WebServices\"><" + m + "Result><Status><STATUS_CODE>" + code + "</STATUS_CODE><MESSAGE>"
                + esc(message) + "</MESSAGE></Status><Rows>" + rows + "</Rows></" + m + "Result></" + m + "Response></soap:Body></soap:Envelope>";
    }

    static Element child(Node node) {
        Node n = node.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    static Element sibling(Node node) {
        Node n = node.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
