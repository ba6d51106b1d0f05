package io.confluent.samples.laurent.encrypted_producer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;

/**
 * Reads records from the topic named by "topic.name" in a properties file and prints each value
 * until an error ends the loop.
 */
public class ConsumerMain {

    public static void main(String[] args) throws IOException {
        // the path to the client properties
        if (args.length < 1) {
            throw new IllegalArgumentException(
                    "This program takes 1 argument: the path to an kafka environment configuration file"
            );
        }

        // load all properties (from the path provided as an argument)
        final Properties clientProps = loadProperties(args[0]);
        // This is null when the file has no "topic.name" key.
        final String topic = clientProps.getProperty("topic.name");

        // create the KafkaConsumer
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(clientProps)) {
            // subscribe the consumer to the topic
            consumer.subscribe(Arrays.asList(topic));

            // while loop for consuming messages
            while (true) {
                // Waits up to 500 ms. If nothing arrives, the batch is empty and the loop polls
                // again.
                ConsumerRecords<String, String> records = consumer.poll(Duration.ofMillis(500));

                for (ConsumerRecord<String, String> record : records) {

                    // print the incoming transactions
                    System.out.println(record.value());
                }
            }
        } catch (Throwable e) {
            // The loop has no normal exit, so an error is the only way here. The consumer is
            // already closed when this runs.
            e.printStackTrace();
            System.out.printf("Done consuming messages from topic '%s'%n", topic);
        }
    }

    public static Properties loadProperties(String filePath) throws IOException {
        // load the properties, falling back to the classpath if the file cannot be read
        final Properties props = new Properties();
        try {
            final FileInputStream input = new FileInputStream(filePath);
            props.load(input);
            input.close();
        } catch (IOException e) {
            // The same path string is tried as a classpath resource. This is also reached when the
            // file opens but reading it fails.
            InputStream inputStream = ConsumerMain.class.getClassLoader().getResourceAsStream(filePath);
            if (inputStream == null) {
                throw new IOException();
            }
            props.load(inputStream);
        }

        return props;
    }

}
