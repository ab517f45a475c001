// Stand-in for the platform's logger: prints to stderr.
package kd.bos.logging;

public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String format, Object... args) {
        System.err.println("INFO " + name + " " + String.format(format, args));
    }

    public void error(String message, Throwable throwable) {
        System.err.println("ERROR " + name + " " + message);
        throwable.printStackTrace();
    }
}
