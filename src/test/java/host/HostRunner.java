package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the server stand-in kept outside the Android sandbox: it is a
 * machine of its own, so one instance serves every sandbox of the JVM.
 */
public class HostRunner extends RobolectricTestRunner {
    static {
        // Host names resolve from a file that names this machine only (see src/test/resources/hosts).
        if (System.getProperty("jdk.net.hosts.file") == null) {
            System.setProperty("jdk.net.hosts.file", "src/test/resources/hosts");
        }
        // The stand-in serves with the JDK's TLS, whose tables must be built before the sandbox
        // puts Conscrypt first among the security providers (they can't be built with it).
        try {
            javax.net.ssl.SSLContext.getDefault().createSSLEngine();
        } catch (java.security.GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin.")
                .build();
    }
}
