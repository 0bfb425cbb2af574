/*
 * Stand-in for the app's backend server (loopback replacement, not part of the app): its TLS key,
 * a self-signed certificate made with the JDK's keytool when the keystore file is missing. The
 * same file serves as the app JVM's trust store (-Djavax.net.ssl.trustStore=...).
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Makes and loads the server's PKCS12 keystore. */
final class StubKeys {
    /** Store and key password; the trust store setting needs it too (-Djavax.net.ssl.trustStorePassword). */
    static final String PASSWORD = "changeit";
    static final String ALIAS = "stub-server";

    private StubKeys() {
    }

    /** Runs keytool -genkeypair when the file does not exist yet. */
    static synchronized void ensureKeyStore(File file) throws IOException {
        if (file.isFile()) {
            return;
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File tmp = new File(dir, file.getName() + "." + System.nanoTime() + ".tmp");
        StringBuilder san = new StringBuilder("SAN=");
        for (String name : StubHosts.TLS_NAMES) {
            san.append("dns:").append(name).append(',');
        }
        san.append("ip:127.0.0.1");

        List<String> cmd = new ArrayList<String>();
        cmd.add(keytool());
        // certificate stored unencrypted, so the file also works as a trust store without password
        cmd.add("-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE");
        cmd.add("-genkeypair");
        cmd.add("-alias");
        cmd.add(ALIAS);
        cmd.add("-keyalg");
        cmd.add("RSA");
        cmd.add("-keysize");
        cmd.add("2048");
        cmd.add("-validity");
        cmd.add("3650");
        cmd.add("-dname");
        cmd.add("CN=" + StubHosts.API + ", O=stub server");
        cmd.add("-ext");
        cmd.add(san.toString());
        cmd.add("-storetype");
        cmd.add("PKCS12");
        cmd.add("-keystore");
        cmd.add(tmp.getAbsolutePath());
        cmd.add("-storepass");
        cmd.add(PASSWORD);
        cmd.add("-keypass");
        cmd.add(PASSWORD);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        Process p = pb.start();
        byte[] out = HttpIo.readAll(p.getInputStream());
        int rc;
        try {
            rc = p.waitFor();
        } catch (InterruptedException e) {
            throw new IOException("keytool interrupted");
        }
        if (rc != 0 || !tmp.isFile()) {
            tmp.delete();
            throw new IOException("keytool failed (" + rc + "): " + new String(out, "UTF-8"));
        }
        // Another process may have made it meanwhile; keep the first one.
        if (!file.isFile() && !tmp.renameTo(file)) {
            tmp.delete();
            if (!file.isFile()) {
                throw new IOException("cannot move keystore to " + file);
            }
        }
        tmp.delete();
        StubLog.info("made keystore " + file.getAbsolutePath());
    }

    private static String keytool() {
        File bin = new File(new File(System.getProperty("java.home"), "bin"), "keytool");
        return bin.isFile() ? bin.getAbsolutePath() : "keytool";
    }

    static SSLContext serverContext(File file) throws IOException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(file);
            try {
                ks.load(in, PASSWORD.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            // The JDK's own provider, whatever a test host (e.g. Conscrypt) put first.
            SSLContext context;
            try {
                context = SSLContext.getInstance("TLS", "SunJSSE");
            } catch (Exception e) {
                context = SSLContext.getInstance("TLS");
            }
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot load keystore " + file + ": " + e, e);
        }
    }
}
