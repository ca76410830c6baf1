/*
 * Listens on localhost port 2525 and serves exactly one connection on a daemon thread, answering
 * every other command with a 250 reply. It records the RCPT TO argument and the body sent after
 * DATA in volatile fields, so the test thread sees them once they are written. close stops the
 * listening socket.
 */
package com.zalvelio.www.livingsence.testing;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** A mail server for one message on the app's mail_smtp_port: it keeps the recipient and the data. */
public class SmtpStandIn implements AutoCloseable {
    public static final int PORT = 2525;
    private final ServerSocket server;
    public volatile String recipient;
    public volatile String data;

    public SmtpStandIn() throws Exception {
        server = new ServerSocket(PORT, 1, InetAddress.getByName("localhost"));
        Thread thread = new Thread(this::serve);
        // A daemon thread does not keep the JVM alive if no client ever connects.
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        try (Socket socket = server.accept();
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
            out.print("220 localhost\r\n");
            out.flush();
            for (String line; (line = in.readLine()) != null; ) {
                String command = line.toUpperCase();
                // Keeps everything after the 8 characters of "RCPT TO:", trimmed, so any angle
                // brackets are kept.
                if (command.startsWith("RCPT TO:")) recipient = line.substring(8).trim();
                if (command.startsWith("DATA")) {
                    out.print("354 go on\r\n");
                    out.flush();
                    StringBuilder message = new StringBuilder();
                    // Body lines up to the lone "." are joined with newlines; the loop then falls
                    // through to reply 250, which ends the message.
                    for (String row; !(row = in.readLine()).equals("."); ) message.append(row).append('\n');
                    data = message.toString();
                } else if (command.startsWith("QUIT")) {
                    out.print("221 bye\r\n");
                    out.flush();
                    return;
                }
                out.print(command.startsWith("EHLO") ? "250 localhost\r\n" : "250 ok\r\n");
                out.flush();
            }
        } catch (Exception ignored) {
            // the test reads what arrived
        }
    }

    @Override
    public void close() throws Exception {
        server.close();
    }
}
