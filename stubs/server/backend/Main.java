/*
 * Replacement backend (stubs/server), test scope only: the start command. Runs BackendServer on
 * 127.0.0.1 at the port given (default 8808) until stopped, and prints the four addresses to hand
 * the app as system properties.
 */
package backend;

public final class Main {
    public static void main(String[] args) throws Exception {
        BackendServer server = BackendServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8808);
        System.out.println("Replacement backend on " + server.httpBaseUrl() + " (Ctrl-C stops it). Point the app at it with:");
        System.out.println("  -Dshuntongbus.httpBaseUrl=" + server.httpBaseUrl());
        System.out.println("  -Dshuntongbus.epBaseUrl=" + server.httpBaseUrl());
        System.out.println("  -Dshuntongbus.wsUrl=" + server.wsUrl());
        System.out.println("  -Dshuntongbus.notifyUrl=" + server.notifyUrl());
        System.out.println("Seed users: 13800000001 (wallet password 123456, balance 5000), 13800000002 (no wallet);"
                + " GET /api/PhoneVerify?phoneNumber=... prints the code here.");
        Thread.currentThread().join();
    }
}
