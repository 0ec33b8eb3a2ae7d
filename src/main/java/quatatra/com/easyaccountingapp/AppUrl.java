package quatatra.com.easyaccountingapp;

/**
 * Address of the SOAP web service, and the month names it uses in the upload payloads.
 */
public class AppUrl {
    // The web service stand-in (stubs/) listens here when started as the README says. Not final,
    // so a test can point the app at a server on another port.
    public static String mainurl = "http://127.0.0.1:8089/WebService.asmx";

    /**
     * Month id 1 to 12 to the service's month name; any other id gives "".
     */
    public static String getmonthname(int monthid) {
        switch (monthid) {
            case 1: return "Baisakh";
            case 2: return "Jestha";
            case 3: return "Asar";
            case 4: return "Shrawan";
            case 5: return "Bhadra";
            case 6: return "Ashoj";
            case 7: return "Kartik";
            case 8: return "Mangsir";
            case 9: return "Poush";
            case 10: return "Magh";
            case 11: return "Falgun";
            case 12: return "Chaitra";
            default: return "";
        }
    }
}
