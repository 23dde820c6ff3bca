/*
 * Reads typed values from HTTP query parameters, a map from each name to a deque of values, and
 * only ever uses the first value of a name. The mandatory readers parse that value directly and
 * throw when it is absent or unparsable. The optional readers first call exists and return empty
 * for a missing, null or empty value, so "?limit=" counts as not given.
 */
package luwa.marlin.zeitreihen_api.plugin.http;

import io.undertow.server.HttpServerExchange;

import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class Parameters {
    private final Map<String, Deque<String>> params;

    public Parameters(HttpServerExchange exchange) {
        this(exchange.getQueryParameters());
    }

    public Parameters(Map<String, Deque<String>> params) {
        this.params = params;
    }

    /**
     * A missing name makes params.get return null, so the call fails with NullPointerException;
     * "12x" fails with NumberFormatException.
     */
    public long mandatoryLong(String name) {
        return Long.parseLong(params.get(name).getFirst());
    }

    /**
     * Never fails on bad text: only "true", in any case, gives true, so "yes" or "1" yield false.
     */
    public boolean mandatoryBoolean(String name) {
        return Boolean.parseBoolean(params.get(name).getFirst());
    }

    public Optional<Long> optionalLong(String name) {
        if (!exists(name)) {
            return Optional.empty();
        }

        return Optional.of(mandatoryLong(name));
    }

    public String mandatoryString(String name) {
        return params.get(name).getFirst();
    }

    public Optional<String> optionalString(String name) {
        if (!exists(name)) {
            return Optional.empty();
        }

        return Optional.of(mandatoryString(name));
    }

    public Optional<Boolean> optionalBoolean(String name) {
        if (!exists(name)) {
            return Optional.empty();
        }

        return Optional.of(mandatoryBoolean(name));
    }

    public double mandatoryDouble(String name) {
        return Double.parseDouble(params.get(name).getFirst());
    }

    public Optional<Double> optionalDouble(String name) {
        if (!exists(name)) {
            return Optional.empty();
        }

        return Optional.of(mandatoryDouble(name));
    }

    /**
     * Splits the first value on commas and drops empty pieces, so "3,,7" gives [3, 7] and an
     * absent name gives an empty list; " 4" still throws because parseInt does not trim.
     */
    public List<Integer> integerList(String name) {
        return Arrays.stream(this.optionalString(name).orElse("").split(","))
                .filter(it -> !"".equals(it))
                .map(Integer::parseInt)
                .collect(Collectors.toList());
    }

    public boolean bool(String name) {
        return exists(name) && "true".equalsIgnoreCase(params.get(name).getFirst());
    }

    public boolean exists(String name) {
        return params.containsKey(name) &&
            null != params.get(name).getFirst() &&
            !"".equals(params.get(name).getFirst());
    }
}
