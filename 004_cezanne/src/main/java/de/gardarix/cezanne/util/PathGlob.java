/*
 * Turns a path expression into a list of segments and walks the file system to find every existing
 * path that matches them. The constructor normalizes backslashes to slashes and cuts the text at
 * splitPattern matches into literal segments (flag true) and single-component pattern segments
 * (flag false). listFiles starts collectFiles at segment 0 with a null parent and recurses one
 * segment per level, and each Segment compiles and caches its regex on first use. resolve ignores
 * the segments and works on the original string.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@CodeGroup("cezanne-util")
public class PathGlob {
    /**
     * splitPattern decides where the constructor cuts out pattern components and also splits a
     * pattern segment's name in toPattern; globMetaPattern rewrites the text between those splits.
     */
    protected static final Pattern splitPattern,
                        globMetaPattern;
    protected String pathString;
    protected List<Segment> segments;
    
    static {
        splitPattern = Pattern.compile(decode(""));
        globMetaPattern = Pattern.compile(decode(""));
    }
    
    // XOR-decodes an obfuscated string constant.
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        // The key for each char cycles by index modulo 5, so index 7 uses the same key as index 2;
        // the result is interned.
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public PathGlob(final String pathString) {
        this.pathString = pathString;
        segments = new ArrayList<Segment>();
        String str = pathString.replace('\\', '/');
        // E.g. for a/b/X/c with the first match inside X, "a/b" becomes a literal segment and "X"
        // a pattern segment, then "c" is scanned again and, with no further match, becomes a
        // literal segment. A match in the first component adds no literal prefix.
        while (str != null) {
            final Matcher m = splitPattern.matcher(str);
            if (m.find()) {
                final int i = m.start();
                // Searching backward from the match start makes j the slash that ends the literal
                // prefix, if there is one.
                final int j = str.lastIndexOf('/', i);
                if (j != -1) {
                    segments.add(new Segment(str.substring(0, j), true));
                    str = str.substring(j + 1);
                    final int relI = i - (j + 1);
                }
                final int k = str.indexOf('/');
                if (k == -1) {
                    segments.add(new Segment(str, false));
                    str = null;
                } else {
                    segments.add(new Segment(str.substring(0, k), false));
                    str = str.substring(k + 1);
                }
            } else {
                segments.add(new Segment(str, true));
                str = null;
            }
        }
    }
    
    public File resolve(final String... parts) {
        String pathStr = pathString;
        // Parts are substituted in index order for every occurrence of a token built from their
        // index, so text inserted by part 0 can be replaced again by a later part.
        for (int i = 0; i < parts.length; i++) {
            final String s = parts[i];
            pathStr = pathStr.replace("" + i + "", s);
        }
        try {
            // Canonicalizing may touch the file system; if it throws IOException, the method
            // returns null.
            return new File(pathStr).getCanonicalFile().getAbsoluteFile();
        } catch (IOException e) {
            return null;
        }
    }
    
    public List<File> listFiles() {
        final ArrayList<File> ret = new ArrayList<>();
        collectFiles(ret, null, 0);
        return ret;
    }
    
    protected void collectFiles(final List<File> dest, final File dir, final int i) {
        // isLast decides whether a matching entry is collected or descended into; intermediate
        // matches that are not directories are dropped.
        final boolean isLast = (i == (segments.size() - 1));
        final Segment seg = segments.get(i);
        if (seg.isDirectory()) {
            // With a null dir this equals new File(name), so a literal first segment resolves
            // against the working directory unless it is absolute; the name may hold several
            // components.
            final File d = new File(dir, seg.getName());
            if (isLast) {
                if (d.exists()) {
                    dest.add(d);
                }
            } else if (d.isDirectory()) {
                collectFiles(dest, d, i + 1);
            }
        } else {
            final Pattern p = seg.toPattern();
            // listFiles returns null for non-directories or on an I/O failure, which skips this
            // branch; result order follows the platform's listing.
            final File[] files = dir.listFiles();
            if (files != null) {
                for (final File f : files) {
                    // matches requires the whole entry name to fit the pattern, not just part of
                    // it.
                    if (p.matcher(f.getName()).matches()) {
                        if (isLast) {
                            dest.add(f);
                        } else if (f.isDirectory()) {
                            collectFiles(dest, f, i + 1);
                        }
                    }
                }
            }
        }
    }
    
    protected static class Segment {
        protected String name;
        protected boolean directory;
        /**
         * compiled stays null until the first toPattern call and is reused on every later call.
         */
        protected Pattern compiled;
        
        private static final String[] replacements;
        
        static {
            replacements = new String[] {decode(""), decode("")};
        }
        
        // XOR-decodes an obfuscated string constant.
        private static String decode(final String s) {
            final char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 67;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 1;
                        break;
                    default:
                        key = 17;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
        
        public Segment(final String name, final boolean directory) {
            this.name = name;
            this.directory = directory;
        }
        
        public String getName() {
            return name;
        }
        
        public boolean isDirectory() {
            return directory;
        }
        
        public Pattern toPattern() {
            if (compiled == null) {
                // Pieces between splitPattern matches are rewritten by globMetaPattern and
                // rejoined with replacements[1]; because Pattern.split drops trailing empty
                // pieces, a match at the end of the name adds no joiner.
                final String[] parts = splitPattern.split(name);
                final StringBuilder buf = new StringBuilder();
                for (final String s : parts) {
                    if (buf.length() > 0) {
                        buf.append(replacements[1]);
                    }
                    buf.append(globMetaPattern.matcher(s).replaceAll(replacements[0]));
                }
                compiled = Pattern.compile(buf.toString());
            }
            return compiled;
        }

        @Override
        public String toString() {
            return "" + name + "" + directory + "";
        }
    }
}
