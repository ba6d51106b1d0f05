/*
 * Tests the producer and consumer entry points together: one test sends a random value through
 * ProducerMain, then runs ConsumerMain on a background thread and watches captured standard output
 * for it; the others check that too few arguments are refused and where properties are read from.
 */
package io.confluent.samples.laurent.encrypted_producer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs against the broker of stubs/kafka-broker.
class EndToEndTest {

    @Test
    void consumerPrintsWhatProducerSent() throws Exception {
        // A fresh random value keeps output from an earlier run from passing the check.
        final String value = UUID.randomUUID().toString();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final PrintStream stdout = System.out;
        // Autoflush makes the consumer's printed lines reach the buffer promptly.
        System.setOut(new PrintStream(out, true));
        try {
            ProducerMain.main(new String[] {"client.properties", value});
            assertTrue(out.toString().contains("Sent '" + value + "' to topic 'transactions'"));
            final Thread consumer = new Thread(() -> {
                try {
                    ConsumerMain.main(new String[] {"client.properties"});
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
            // A daemon thread keeps the never-stopped consumer from holding the JVM open.
            consumer.setDaemon(true);
            consumer.start();
            final long deadline = System.currentTimeMillis() + 60_000;
            // Polls every 200 ms for up to 60 s; only a line equal to the value counts, so the
            // producer's "Sent '...'" line cannot match.
            while (out.toString().lines().noneMatch(value::equals) && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            // The captured output becomes the failure message.
            assertTrue(out.toString().lines().anyMatch(value::equals), out.toString());
        } finally {
            // Restores the real stdout even when an assertion fails.
            System.setOut(stdout);
        }
    }

    @Test
    void tooFewArgumentsAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> ProducerMain.main(new String[] {"client.properties"}));
        assertThrows(IllegalArgumentException.class, () -> ConsumerMain.main(new String[0]));
    }

    @Test
    void propertiesComeFromFileThenClasspath(@TempDir Path dir) throws IOException {
        final Path file = Files.writeString(dir.resolve("own.properties"), "topic.name=own\n");
        assertEquals("own", ProducerMain.loadProperties(file.toString()).getProperty("topic.name"));
        assertEquals("own", ConsumerMain.loadProperties(file.toString()).getProperty("topic.name"));
        assertEquals("transactions", ConsumerMain.loadProperties("client.properties").getProperty("topic.name"));
        // A name with no file and no resource behind it must raise IOException.
        assertThrows(IOException.class, () -> ProducerMain.loadProperties("missing.properties"));
        assertThrows(IOException.class, () -> ConsumerMain.loadProperties("missing.properties"));
    }
}
