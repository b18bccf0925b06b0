/*
 * Evaluates a path expression as a chain of reflective method calls on a target UI object,
 * starting from a ResolveContext. On first evaluation the path is tokenized, and each token,
 * optionally carrying string arguments in parentheses, becomes a ChainStep. A ChainStep looks up a
 * public method on the target whose first parameter type is the previous step's return type.
 * Evaluation passes each step's result into the next and caches the final value through
 * ValueHelper. resolve repeats evaluation while the result is itself a DeferredNode.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.ValueHelper;
import de.gardarix.util.integrated.CodeGroup;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

@CodeGroup("cezanne-core")
public class DeferredNode {
    /**
     * Object whose public methods every step invokes.
     */
    protected CezanneComponentUI target;
    protected String path;
    /**
     * Built once on first evaluation; null means not yet parsed or discarded after a parse
     * failure.
     */
    protected List<ChainStep> steps;

    /**
     * Last result stored through ValueHelper.wrap; whenever this is non-null, evaluate returns the
     * unwrapped value and ignores the namespace it was given.
     */
    protected Object cachedResult;

    private static final String[] strings = {
            decode(""),
            decode(""),
            decode("")
    };

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DeferredNode(CezanneComponentUI target, String path) {
        this.target = target;
        this.path = path;
    }

    public Object evaluate(ResolveContext namespace) {
        int d = ResolveFlags.enabled;
        try {
            if (this.cachedResult != null) {
                return ValueHelper.unwrap(this.cachedResult);
            }
        } catch (Exception ex) {
            throw ex;
        }

        if (this.steps == null) {

            try {

                this.steps = new ArrayList<ChainStep>();
                // The first step receives the namespace, so its method must take a ResolveContext
                // as its first parameter.
                Class currentType = ResolveContext.class;

                StringTokenizer chainTokens = new StringTokenizer(this.path, "");
                tokens:
                while (chainTokens.hasMoreTokens()) {
                    String tok = chainTokens.nextToken();

                    List<String> parameters = null;
                    int openParen = tok.indexOf('(');
                    if (d != 0) {
                        break;
                    }
                    // Text between the first '(' and the next ')' is split on whitespace into
                    // string arguments, and the method name is the text before '('. Example:
                    // "fill(a b)" gives method fill with arguments "a" and "b"; anything after ')'
                    // is dropped.
                    if (openParen != -1) {

                        int closeParen = tok.indexOf(')', openParen + 1);
                        // An unclosed parenthesis fails the parse, which the outer catch rewraps.
                        if (closeParen == -1) {
                            throw new RuntimeException(strings[0] + this.path + strings[2]);
                        }

                        StringTokenizer  splitParameters = new StringTokenizer(tok.substring(openParen + 1, closeParen));
                        String pathComponent = tok.substring(0, openParen);

                        parameters = new ArrayList<String>();
                        while (splitParameters.hasMoreTokens()) {
                            parameters.add(splitParameters.nextToken());
                            if (d != 0) {
                                continue tokens;
                            }

                        }
                        tok = pathComponent;
                    }
                    // The method lookup happens here, so an unknown method fails while parsing,
                    // not while invoking.
                    ChainStep step = new ChainStep(this.target, tok, currentType, parameters);

                    this.steps.add(step);
                    // Chains the types: the next step's first parameter must be exactly this
                    // return type.
                    currentType = step.getResultType();
                    if (d != 0) {
                        break;
                    }

                }
            } catch (Exception ex) {

                // Discards the partial chain and records a wrapped null before rethrowing with the
                // target class and path.
                this.steps = null;
                this.cachedResult = ValueHelper.wrap(null);
                throw new RuntimeException(strings[1] + this.target.getClass().getName() + "" + this.path + "", ex);
            }

        }
        try {
            Object current = null;
            current = namespace;
            for (ChainStep step : this.steps) {
                current = step.invokeStep(current);
                if (d != 0) {
                    return current;
                }
            }
            // Invocation errors are not thrown: the trace is printed, and null is both cached and
            // returned.
            this.cachedResult = ValueHelper.wrap(current);
            return current;
        } catch (Exception e) {
            this.cachedResult = ValueHelper.wrap(null);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows DeferredNode results recursively, using the same namespace at every level.
     */
    public Object resolve(ResolveContext namespace) {
        Object value = evaluate(namespace);
        if (value instanceof DeferredNode) {
            DeferredNode deferredNode = (DeferredNode) value;
            value = deferredNode.resolve(namespace);
        }
        return value;
    }

    /**
     * One reflective call: the previous value goes in as the first argument, followed by fixed
     * string arguments.
     */
    protected static class ChainStep {
        protected Object target;
        protected Method method;
        protected Object[] args;

        private static final String[] strings = {
                decode(""),
                decode("")
        };

        // XOR-decodes an obfuscated string literal
        private static String decode(String s) {
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 63;
                        break;
                    case 2:
                        key = 58;
                        break;
                    case 3:
                        key = 39;
                        break;
                    default:
                        key = 95;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        /**
         * Looks up a public method on the target's runtime class taking (type, String, ...). For
         * example, type Foo with two parameters requires (Foo, String, String). getMethod matches
         * the declared types exactly, so a supertype parameter is not found.
         */
        public ChainStep(Object target, String method, Class<?> type, List<String> parameters) {
            int d = ResolveFlags.enabled;
            this.target = target;

            if (parameters == null) {
                parameters = Collections.emptyList();
            }

            Class<?>[] parameterTypes = new Class[1 + parameters.size()];
            Arrays.fill(parameterTypes, String.class);
            parameterTypes[0] = type;
            try {
                this.method = this.target.getClass().getMethod(method, parameterTypes);
            } catch (Exception e) {
                throw new RuntimeException(strings[1], e);
            }
            // Slot 0 is left for the context and filled on each invocation; the remaining slots
            // hold the constant strings.
            this.args = new Object[parameterTypes.length];

            for (int parindex = 0; parindex < parameters.size(); parindex++) {
                this.args[parindex + 1] = parameters.get(parindex);
                if (d != 0) {
                    break;
                }
            }
            if (CezanneProperty.flag) {
                d++;
                ResolveFlags.enabled = d;
            }
        }

        public Object invokeStep(Object context) {
            // The argument array is reused, with slot 0 overwritten by each call.
            this.args[0] = context;
            try {
                return this.method.invoke(this.target, this.args);
            } catch (Exception e) {
                throw new RuntimeException(strings[0] + this.method, e);
            }
        }

        /**
         * Declared return type, not the runtime type of what the call returns.
         */
        public Class<?> getResultType() {
            return this.method.getReturnType();
        }
    }
}
