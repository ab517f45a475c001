// Stand-in for the SMS gateway: no message leaves the machine; each is printed and kept in OUTBOX.
package kd.bos.message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmsSender {

    /** The messages sent, each as {phone, text}. */
    public static final List<String[]> OUTBOX = new CopyOnWriteArrayList<>();

    public static void send(String phone, String text) {
        System.out.println("SMS to " + phone + ": " + text);
        OUTBOX.add(new String[]{phone, text});
    }
}
