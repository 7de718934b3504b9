package stubs.server;

/** A small XML writer for the answers; every text and attribute value is escaped. */
class Xml {

    private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");

    /** Opens an element; attrs are name, value pairs (a null value leaves the attribute out). */
    Xml open(String tag, String... attrs) {
        sb.append('<').append(tag);
        attributes(attrs);
        sb.append(">\n");
        return this;
    }

    Xml close(String tag) {
        sb.append("</").append(tag).append(">\n");
        return this;
    }

    /** An element with text and attributes; a null text leaves the element out. */
    Xml text(String tag, String text, String... attrs) {
        if (text != null) {
            sb.append('<').append(tag);
            attributes(attrs);
            sb.append('>').append(escape(text)).append("</").append(tag).append(">\n");
        }
        return this;
    }

    Xml empty(String tag, String... attrs) {
        sb.append('<').append(tag);
        attributes(attrs);
        sb.append("/>\n");
        return this;
    }

    private void attributes(String[] attrs) {
        for (int i = 0; i + 1 < attrs.length; i += 2) {
            if (attrs[i + 1] != null) {
                sb.append(' ').append(attrs[i]).append("=\"").append(escape(attrs[i + 1])).append('"');
            }
        }
    }

    static String escape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
