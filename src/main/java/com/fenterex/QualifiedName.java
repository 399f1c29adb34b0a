package com.fenterex;

public class QualifiedName {
    private ElementInfo info;
    private String localPart;
    private String prefix;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('<');
        if (this.prefix != null) {
            sb.append(this.prefix);
            sb.append(":");
        }
        sb.append(this.localPart);
        sb.append('>');
        return sb.toString();
    }

    public String getLocalPart() {
        return this.localPart;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public ElementInfo getInfo() {
        return this.info;
    }

    public void setInfo(ElementInfo info) {
        this.info = info;
    }

    public void setLocalPart(String localPart) {
        this.localPart = localPart;
    }

    public String getPrefix() {
        return this.prefix;
    }
}
