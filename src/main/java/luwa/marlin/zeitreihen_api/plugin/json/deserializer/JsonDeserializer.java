/*
 * Turns JSON into objects of type T: an implementation supplies only the ObjectNode conversion.
 * The stream, string and array forms parse or split their input and hand each JSON object to it.
 */
package luwa.marlin.zeitreihen_api.plugin.json.deserializer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public interface JsonDeserializer<T> {

  T deserialize(ObjectNode json);

  default T deserialize(InputStream inputStream) {
    try {
      final ObjectMapper objectMapper = new ObjectMapper();
      // Malformed JSON, or a top-level value that is not an object, fails here as an IOException
      // and is rethrown unchecked.
      final var json = objectMapper.readValue(inputStream, ObjectNode.class);

      return deserialize(json);
    } catch (IOException ioException) {
      throw new RuntimeException("Cannot deserialize the given JSON.", ioException);
    }
  }

  default T deserialize(String json) {
    // Encodes as UTF-8 before the bytes are parsed.
    return deserialize(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
  }

  default List<T> deserializeArray(ArrayNode json) {
    // Elements keep array order, and an element that is not an object makes the cast throw
    // ClassCastException.
    return StreamSupport.stream(json.spliterator(), false)
      .map(ObjectNode.class::cast)
      .map(this::deserialize)
      .collect(Collectors.toList());
  }
}
