// Stand-in for the config server of AppParams (the game's ad/config server): answers
// POST <anything>/apis with package=<pkg>&action=getApp as PubliTransport JSON whose variables are
// the key=value lines of <folder>/<pkg>.properties (blank and # lines left out). An unknown package
// gets no variables; any other action gets 400.
package com.garnofen.sopaletras.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigServer {
    private final int port;
    private final File folder;
    private HttpServer server=null;

    public ConfigServer(int port, File folder) {
        this.port=port;
        this.folder=folder;
    }

    public void start() throws IOException {
        server=HttpServer.create(new InetSocketAddress("127.0.0.1",port),0);
        server.createContext("/",this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:"+getPort()+"/publicitat2";
    }

    public void stop() {
        if (server!=null)
            server.stop(0);
        server=null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!exchange.getRequestURI().getPath().endsWith("/apis")) {
                answer(exchange,404,"not found");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange,405,"POST only");
                return;
            }
            Map<String,String> request=decode(new String(exchange.getRequestBody().readAllBytes(),StandardCharsets.UTF_8));
            String pkg=request.get("package");
            if (!"getApp".equals(request.get("action")) || pkg==null || !pkg.matches("[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)*")) {
                answer(exchange,400,"bad request");
                return;
            }
            answer(exchange,200,getApp(pkg));
        }
        finally {
            exchange.close();
        }
    }

    // The PubliTransport JSON for a package; newPackage and publiNetwork repeat its newPackage and banner lines.
    private String getApp(String pkg) throws IOException {
        JsonObject transport=new JsonObject();
        transport.addProperty("api","getApp");
        transport.addProperty("versio",1);
        File file=new File(folder,pkg+".properties");
        if (!file.isFile()) {
            transport.addProperty("result","unknown package");
            return transport.toString();
        }
        List<String> lines=new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(),StandardCharsets.UTF_8)) {
            line=line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            lines.add(line);
            if (line.startsWith("newPackage="))
                transport.addProperty("newPackage",line.substring(11).trim());
            if (line.startsWith("banner="))
                transport.addProperty("publiNetwork",line.substring(7).trim());
        }
        transport.addProperty("result","ok");
        if (!lines.isEmpty())
            transport.addProperty("variables",String.join("\n",lines));
        return transport.toString();
    }

    private static Map<String,String> decode(String body) {
        Map<String,String> values=new HashMap<>();
        for (String pair : body.split("&")) {
            int i=pair.indexOf('=');
            if (i>0)
                values.put(URLDecoder.decode(pair.substring(0,i),StandardCharsets.UTF_8),URLDecoder.decode(pair.substring(i+1),StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes=body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",(code==200) ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code,bytes.length);
        try (OutputStream out=exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        int port=(args.length>0) ? Integer.parseInt(args[0]) : 8642;
        File folder=new File((args.length>1) ? args[1] : "stubs/config");
        ConfigServer server=new ConfigServer(port,folder);
        server.start();
        System.out.println(server.getUrl());
        Thread.currentThread().join();
    }
}
