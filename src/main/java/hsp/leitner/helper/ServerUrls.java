package hsp.leitner.helper;

/**
 * The backend's web service: an action name and its parameters are appended to URL.
 */
public class ServerUrls {
    /**
     * Ends at action=, so a call appends the action and its parameters, as signIn&username=... in
     * LoginDialog.
     */
    public static String URL = "http://leitner-app.example/App/webservice.php?action=";
}
