package io.confluent.samples.laurent.encrypted_producer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;

/**
 * Sends one record, whose value is the second argument, to the topic named by "topic.name".
 */
public class ProducerMain {

    public static void main(String[] args) throws IOException {
        // the path to the client properties (argument 0)
        // the message value to send to the topic (argument 1)
        if (args.length < 2) {
            throw new IllegalArgumentException(
                    "This program takes 2 arguments: the path to an kafka environment configuration file and the message value to encrypt and send to the topic"
            );
        }

        // load all properties (from the path provided as an argument)
        final Properties clientProps = loadProperties(args[0]);
        // This is null when the file has no "topic.name" key.
        final String topic = clientProps.getProperty("topic.name");

        // create the KafkaProducer
        try (KafkaProducer<String, String> producer = new KafkaProducer<>(clientProps)) {
            // No key is given, so the record's key is null.
            final ProducerRecord<String, String> record = new ProducerRecord<>(
                    topic,
                    args[1]
            );

            // send the ProducerRecord
            producer.send(record);

            // flush the producer to ensure it is sent to topic
            producer.flush();

        } catch (Throwable throwable) {
            // Errors are printed, not rethrown, so the line below still runs.
            throwable.printStackTrace();
        }

        System.out.printf("Sent '%s' to topic '%s'%n", args[1], topic);
    }

    /**
     * Tries the path on disk first, then as a classpath resource.
     */
    public static Properties loadProperties(String filePath) throws IOException {
        // load the properties, falling back to the classpath if the file cannot be read
        final Properties props = new Properties();
        try {
            final FileInputStream input = new FileInputStream(filePath);
            props.load(input);
            input.close();
        } catch (IOException e) {
            InputStream inputStream = ProducerMain.class.getClassLoader().getResourceAsStream(filePath);
            if (inputStream == null) {
                // Neither source exists, so this throws without a message.
                throw new IOException();
            }
            props.load(inputStream);
        }

        return props;
    }
}
