// Starts the stand-ins of stubs/server together on loopback: the ticketing backend
// (BackendServer, for https://tickets-backend.example/) and the B2C sign-in (SignInServer, for
// https://login.microsoftonline.com/), and points the app's base-URL settings at them.
package standin;

public final class StandIns {

    /** The app's backend base-URL setting (default https://tickets-backend.example/). */
    public static final String BACKEND_URL_PROPERTY = "tickets.backend.url";
    /** The app's sign-in base-URL setting (default https://login.microsoftonline.com/). */
    public static final String LOGIN_URL_PROPERTY = "tickets.login.url";

    public final BackendServer backend;
    public final SignInServer signIn;

    private StandIns(BackendServer backend, SignInServer signIn) {
        this.backend = backend;
        this.signIn = signIn;
    }

    /** Starts both servers, each on 127.0.0.1 and a free port. */
    public static StandIns start() {
        BackendServer backend = new BackendServer().start();
        return new StandIns(backend, new SignInServer(backend).start());
    }

    /** Sets the two base-URL system properties to these servers (each URL ends with '/'). */
    public StandIns useForApp() {
        System.setProperty(BACKEND_URL_PROPERTY, backend.baseUrl());
        System.setProperty(LOGIN_URL_PROPERTY, signIn.baseUrl());
        return this;
    }

    /** Stops both servers and clears the properties that point at them. */
    public void stop() {
        if (!backend.isRunning() || !signIn.isRunning()) {
            signIn.stop();
            backend.stop();
            return;
        }
        if (backend.baseUrl().equals(System.getProperty(BACKEND_URL_PROPERTY))) {
            System.clearProperty(BACKEND_URL_PROPERTY);
        }
        if (signIn.baseUrl().equals(System.getProperty(LOGIN_URL_PROPERTY))) {
            System.clearProperty(LOGIN_URL_PROPERTY);
        }
        signIn.stop();
        backend.stop();
    }
}
