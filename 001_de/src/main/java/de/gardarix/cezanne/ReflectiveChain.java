/*
 * Evaluates a chain of method calls described by methodSpec on the class named className, feeding
 * each step's return value into the next, starting from the DebugFlags target. The steps are
 * parsed once, on first use, into MethodInvoker objects. The outcome of the first complete run or
 * failure is stored in cachedResult, and later calls return it without looking at their target.
 * invokeChained keeps evaluating while a result is itself a ReflectiveChain, passing the same
 * target on.
 */
package de.gardarix.cezanne;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class ReflectiveChain {
    protected List<MethodInvoker> steps;
    protected String methodSpec;
    protected String className;
    protected Object cachedResult;
    private static final String[] strings = { decode(""), decode(""), decode("") };

    // XOR-decodes an embedded string
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ReflectiveChain(String className, String name) {
        this.className = className;
        this.methodSpec = name;
    }

    public Object invoke(DebugFlags target) {
        boolean traceEnabled = DebugFlags.traceEnabled;
        Object source = target;
        // Values are wrapped by NullSentinel before caching and unwrapped here on return.
        if (cachedResult != null) {
            return de.gardarix.cezanne.util.NullSentinel.sentinelToNull(cachedResult);
        }

        if (steps == null) {
            // prepare the information for each method step
            try {
                Class clazz = Class.forName(className);
                steps = new ArrayList<MethodInvoker>();

                Class outputType = DebugFlags.class;
                StringTokenizer stTkn = new StringTokenizer(methodSpec, "");
                tokens:
                while (stTkn.hasMoreTokens()) {
                    if (traceEnabled) { break; }
                    String token = stTkn.nextToken();
                    List<String> params = null;
                    // A token may carry parameters in parentheses: for foo(a b) the method name is
                    // foo and the parameters, split on whitespace, are a and b; any text after the
                    // closing parenthesis is ignored.
                    int parenPos = token.indexOf('(');
                    if (parenPos != -1) {
                        int closeParen = token.indexOf(')', parenPos + 1);
                        if (closeParen == -1) {
                            throw new RuntimeException(strings[1] + methodSpec + strings[0]);
                        }
                        StringTokenizer stParams = new StringTokenizer(token.substring(parenPos + 1, closeParen));
                        token = token.substring(0, parenPos);
                        params = new ArrayList<String>();
                        while (stParams.hasMoreTokens()) {
                            params.add(stParams.nextToken());
                            if (traceEnabled) { continue tokens; }
                        }
                    }
                    // Each invoker is built with the previous step's return type (DebugFlags for
                    // the first step), and its own return type is passed on to the next step.
                    MethodInvoker info = new MethodInvoker(clazz, token, outputType, params);
                    steps.add(info);
                    outputType = info.getReturnType();
                    if (traceEnabled) { break; }
                }

            } catch (Exception e) {
                // A parsing failure discards the partial steps, records a cached result and
                // rethrows with className and methodSpec in the message.
                steps = null;

                // make sure we cache failures
                cachedResult = de.gardarix.cezanne.util.NullSentinel.nullToSentinel(null);

                throw new RuntimeException(strings[2] + className + "" + methodSpec + "", e);
            }
        }

        try {
            // now execute the steps to get the final result
            for (Iterator<MethodInvoker> it = steps.iterator(); it.hasNext(); ) {
                source = it.next().invoke(source);
                if (traceEnabled) { return source; }
            }
        } catch (Exception e) {
            // A failure while running the steps is recorded in the cache, printed and answered
            // with null rather than thrown.
            cachedResult = de.gardarix.cezanne.util.NullSentinel.nullToSentinel(null);
            e.printStackTrace();
            return null;
        }

        cachedResult = de.gardarix.cezanne.util.NullSentinel.nullToSentinel(source);
        return source;
    }

    public Object invokeChained(DebugFlags cm) {
        Object result = invoke(cm);
        // A result that is another chain is evaluated on the same target, recursively, until a
        // value that is not a chain comes back.
        if (result instanceof ReflectiveChain) {
            ReflectiveChain mc = (ReflectiveChain) result;
            result = mc.invokeChained(cm);
        }
        return result;
    }
}
