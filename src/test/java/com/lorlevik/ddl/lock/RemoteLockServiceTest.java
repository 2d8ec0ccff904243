/*
 * Exercises two remote lock clients end to end. The RMI test creates a registry in this JVM,
 * starts RMILockServiceLauncher in a child JVM with a security policy and a hosts file, and waits
 * until LockService is bound. It then checks repeated locking, that a second client cannot unlock,
 * and that queries fail once the server process is gone. The second test runs the same sequence
 * through a factory addressed to a method server URL on localhost, so it depends on a server
 * answering there.
 */
package com.lorlevik.ddl.lock;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.ddl.lock.remote.rmi.RMILockServiceFactory;
import com.lorlevik.ddl.lock.remote.rmi.server.RMILockServiceLauncher;
import com.lorlevik.ddl.lock.remote.windchill.WindchillLockServiceFactory;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RemoteLockServiceTest {

    @Test
    void rmiClientLocksThroughTheLauncher(@TempDir Path dir) throws Exception {
        // The policy is a test classpath resource turned into a file path, because the
        // java.security.policy property takes a path.
        String policy = Paths.get(getClass().getResource("/lockservice.policy").toURI()).toString();
        // The launcher binds under this machine's host name: resolve it to loopback.
        Path hosts = Files.writeString(dir.resolve("hosts"),
                "127.0.0.1 " + InetAddress.getLocalHost().getHostName() + "\n");
        // The registry lives in the test JVM on the default port 1099; the loop below polls it for
        // the launcher's binding.
        Registry registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
        // The child's classpath is the location the launcher class was loaded from;
        // security.manager=allow lets the child install a security manager on current JDKs, and
        // the rmi hostname makes exported stubs point at loopback.
        Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", Paths.get(RMILockServiceLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString(), "-Djava.security.manager=allow",
                "-Djava.security.policy=" + policy, "-Djava.rmi.server.hostname=127.0.0.1",
                "-Djdk.net.hosts.file=" + hosts, RMILockServiceLauncher.class.getName()).inheritIO().start();
        System.setProperty("java.security.policy", policy);
        try {
            // Waits at most 300 × 100 ms = 30 s, stopping early if the child exits or the binding
            // appears.
            for (int i = 0; i < 300 && server.isAlive() && !Arrays.asList(registry.list()).contains("LockService"); i++) {
                Thread.sleep(100);
            }
            LockService service = new RMILockServiceFactory("127.0.0.1").createLockService();
            assertNotNull(service);
            service.lock("rmi-res");
            service.lock("rmi-res");
            assertTrue(service.isLocked("rmi-res"));
            LockService other = new RMILockServiceFactory("127.0.0.1").createLockService();
            assertThrows(LockException.class, () -> other.unlock("rmi-res"));
            service.unlock("rmi-res");
            // Two locks followed by one unlock leave the resource free, so repeated locks by one
            // holder are not counted.
            assertFalse(other.isLocked("rmi-res"));
            // with the server gone nothing tells whether the resource is free
            server.destroy();
            // Waiting for exit makes sure the server is really gone before the next query is made.
            server.waitFor();
            assertThrows(LockException.class, () -> other.isLocked("rmi-res"));
        } finally {
            // Clears any security manager set during the test so later tests run without one;
            // forced unexport releases the registry port.
            System.setSecurityManager(null);
            server.destroy();
            java.rmi.server.UnicastRemoteObject.unexportObject(registry, true);
        }
    }

    @Test
    void hostRoutedClientLocksThroughTheMethodServer() throws Exception {
        LockServiceFactory factory = WindchillLockServiceFactory.getLockServiceFactory("http://localhost/Windchill", false);
        LockService service = factory.createLockService();
        LockService other = factory.createLockService();
        // A timed lock of 60000 ms followed by an untimed one by the same holder; one unlock still
        // frees it.
        service.lock("wc-res", 60000);
        service.lock("wc-res");
        assertTrue(other.isLocked("wc-res"));
        assertThrows(LockException.class, () -> other.unlock("wc-res"));
        service.unlock("wc-res");
        assertFalse(other.isLocked("wc-res"));
    }
}
