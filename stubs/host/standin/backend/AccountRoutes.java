package standin.backend;

/** The backend's calls of this area of the app. */
class AccountRoutes {
    static void register(Backend b) {
    }
}
