package com.calnotix.xinling.stubs;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

/**
 * Stand-in for the Wi-Fi U-disk (a card reader), not the app's code. Its HTTP API (the /goform/*
 * routes the app calls) runs on a loopback port; its card is a temporary folder that Debian's
 * Samba (smbd, started here with a private smb.conf: loopback only, NT1, user admin/admin) shares
 * as "public". Sets xinling.udisk.api and xinling.udisk.smb. Card mode 1 is U-disk (USB) mode,
 * 0 is transfer mode; getDirTree (transfer mode only) writes the card's tree to dirtree.xml at the
 * share's root: {@code <dirtree><dir path="/etc/disk/" name="Music" date="..."/>
 * <file path="/etc/disk/Music/" name="a.mp3" size="5" date="..."/></dirtree>}.
 */
public class UDiskDeviceStandIn {

    private static File card;
    private static int cardMode = 1;

    public static void start() throws Exception {
        final File dir = Files.createTempDirectory("xinling-udisk").toFile();
        card = new File(dir, "card");
        for (String name : new String[] { "card", "lock", "state", "cache", "private", "pid", "ncalrpc" }) {
            new File(dir, name).mkdirs();
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        String user = System.getProperty("user.name");
        String conf = dir + "/smb.conf";
        StringBuilder text = new StringBuilder("[global]\nserver role = standalone server\ninterfaces = 127.0.0.1\n"
                + "bind interfaces only = yes\ndisable netbios = yes\nserver min protocol = NT1\nload printers = no\n"
                + "printcap name = /dev/null\ndisable spoolss = yes\nsmb ports = " + port + "\n"
                + "passdb backend = tdbsam:" + dir + "/private/passdb.tdb\nusername map = " + dir + "/users.map\n"
                + "log file = " + dir + "/log.smbd\n");
        for (String name : new String[] { "lock", "state", "cache", "pid", "ncalrpc" }) {
            text.append(name.equals("ncalrpc") ? "ncalrpc dir" : name + " directory").append(" = ").append(dir).append('/').append(name).append('\n');
        }
        text.append("private dir = ").append(dir).append("/private\n[public]\npath = ").append(card).append("\nread only = no\n");
        Files.write(new File(conf).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "users.map").toPath(), (user + " = admin\n").getBytes(StandardCharsets.UTF_8));

        Process passwd = new ProcessBuilder("smbpasswd", "-c", conf, "-a", "-s", user).redirectErrorStream(true)
                .redirectOutput(new File(dir, "smbpasswd.out")).start();
        try (OutputStream in = passwd.getOutputStream()) {
            in.write("admin\nadmin\n".getBytes(StandardCharsets.UTF_8));
        }
        if (passwd.waitFor() != 0) {
            throw new IOException("smbpasswd failed, see " + dir + "/smbpasswd.out");
        }
        final Process smbd = new ProcessBuilder("smbd", "--foreground", "-s", conf)
                .redirectErrorStream(true).redirectOutput(new File(dir, "smbd.out")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            smbd.destroy();
            try {
                smbd.waitFor();
                Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                break;
            } catch (IOException e) {
                if (i == 200 || !smbd.isAlive()) {
                    throw new IOException("smbd did not start, see " + dir + "/smbd.out", e);
                }
                Thread.sleep(100);
            }
        }
        System.setProperty("xinling.udisk.api", StandInHttp.start(UDiskDeviceStandIn::answer));
        System.setProperty("xinling.udisk.smb", "smb://admin:admin@127.0.0.1:" + port + "/public");
    }

    private static synchronized JsonObject answer(String path, Map<String, String> params) throws Exception {
        JsonObject answer = new JsonObject();
        switch (path) {
            case "/goform/Getproductinfo":
                answer.addProperty("product", "U-disk stand-in");
                break;
            case "/goform/Getcardmode":
                answer.addProperty("cardmode", cardMode);
                break;
            case "/goform/Setcardworkmode":
                cardMode = Integer.parseInt(params.get("workmode"));
                answer.addProperty("status", 1);
                break;
            case "/goform/getMountStatus":
                answer.addProperty("status", 0);
                break;
            case "/goform/getDirTree":
                if (cardMode == 0) {
                    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dirtree>\n");
                    tree(card, "/etc/disk/", xml);
                    Files.write(new File(card, "dirtree.xml").toPath(), xml.append("</dirtree>\n").toString().getBytes(StandardCharsets.UTF_8));
                }
                answer.addProperty("status", cardMode == 0 ? 1 : 0);
                break;
            case "/goform/verify4CalnoTix":
            case "/goform/turnOffWifi":
                answer.addProperty("status", 1);
                break;
            default:
                throw new IllegalArgumentException(path);
        }
        return answer;
    }

    private static void tree(File folder, String path, StringBuilder xml) {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().equals("dirtree.xml") && folder.equals(card)) {
                continue;
            }
            xml.append(file.isDirectory() ? "<dir" : "<file").append(" path=\"").append(escape(path))
                    .append("\" name=\"").append(escape(file.getName()))
                    .append(file.isDirectory() ? "" : "\" size=\"" + file.length())
                    .append("\" date=\"").append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified())))
                    .append("\"/>\n");
            if (file.isDirectory()) {
                tree(file, path + file.getName() + "/", xml);
            }
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
