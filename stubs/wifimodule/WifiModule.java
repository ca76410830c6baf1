// Stand-in for the weather station's Wi-Fi module, a device that cannot be had here. It answers, on
// UDP, the two exchanges that the setup screens drive through ConnectorTransmit and keeps the home
// network it is given:
//   LSD_WIFI (port 8800): "LSD_WIFI" -> "<device id>,<module>", then the SSID and key commands -> "+ok"
//   HF-A11 AT (port 48899): "HF-A11ASSISTHREAD" -> "<ip>,<mac>,<module>", then each AT command -> "+ok"
//
//   java -cp target/classes wifimodule.WifiModule <address> <device id>
//
// The app finds the module at the address of its DEVICE_AP_ADDRESS preference (the module's own
// defaults when unset); a run points that at a loopback address such as 127.0.0.2.
package wifimodule;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

public class WifiModule {
    private final String deviceId;
    private final DatagramSocket lsdWifi;
    private final DatagramSocket atCommands;
    public volatile String ssid;
    public volatile String key;

    public WifiModule(String address, String deviceId) throws Exception {
        this.deviceId = deviceId;
        lsdWifi = open(address, 8800);
        atCommands = open(address, 48899);
        serve(lsdWifi);
        serve(atCommands);
    }

    public static void main(String[] args) throws Exception {
        new WifiModule(args[0], args[1]);
        System.out.println("Wi-Fi module " + args[1] + " on " + args[0]);
        Thread.currentThread().join();
    }

    private static DatagramSocket open(String address, int port) throws Exception {
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(address), port));
        return socket;
    }

    private void serve(DatagramSocket socket) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[1024];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    String command = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
                    String reply = answer(command.startsWith("LSD_WIFI:") ? command.substring(9) : command);
                    if (reply != null) {
                        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                        socket.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                    }
                } catch (SocketException closed) {
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private String answer(String command) {
        if (command.equals("LSD_WIFI")) return deviceId + ",LSD";
        if (command.equals("HF-A11ASSISTHREAD")) return "10.10.100.254," + deviceId + ",HF-LPT220";
        if (command.equals("+ok")) return null;
        if (command.startsWith("AT+WSSSID=")) ssid = command.substring("AT+WSSSID=".length());
        if (command.startsWith("AT+WSKEY=")) key = command.substring(command.lastIndexOf(',') + 1);
        return command.startsWith("AT+") ? "+ok" : "+ERR";
    }

    public void close() {
        lsdWifi.close();
        atCommands.close();
    }
}
