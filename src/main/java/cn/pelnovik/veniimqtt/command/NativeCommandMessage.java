/*
 * Carries one command message: sender and receiver names, a type, an integer id, frequency
 * settings, a timestamp and an untyped content payload. An instance is built empty or by one of
 * three constructors that each fill a different subset of fields. Every other field keeps its
 * default until a setter is called, and id starts at 0 in all four constructors.
 */
package cn.pelnovik.veniimqtt.command;

public class NativeCommandMessage {
    /**
     * Typed as Object so that any payload can be attached; toString shows it through
     * String.valueOf, which gives null or the payload's own toString.
     */
    private Object content;
    private String frequency;
    private String frequency_type;
    private String from;
    private String from_name;
    private int id;
    private String timestamp;
    private String to_name;
    private String type;

    public NativeCommandMessage() {
        this.id = 0;
    }



    public Object getContent() {
        return this.content;
    }

    public String getFrequency() {
        return this.frequency;
    }

    public String getFrequency_type() {
        return this.frequency_type;
    }

    public String getFrom() {
        return this.from;
    }

    public String getFrom_name() {
        return this.from_name;
    }

    public int getId() {
        return this.id;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getTo_name() {
        return this.to_name;
    }

    public String getType() {
        return this.type;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setFrequency_type(String frequency_type) {
        this.frequency_type = frequency_type;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Each value is concatenated as it is, so a null field appears as the word null.
     */
    public String toString() {
        return "NativeCommandMessage{from='" + this.from + '\'' + ", from_name='" + this.from_name + '\'' + ", to_name='" + this.to_name + '\'' + ", type='" + this.type + '\'' + ", id=" + this.id + ", frequency_type='" + this.frequency_type + '\'' + ", frequency='" + this.frequency + '\'' + ", content='" + this.content + '\'' + '}';
    }

    /**
     * Leaves from_name, frequency, frequency_type and timestamp null and id at 0.
     */
    public NativeCommandMessage(String from, String to_name, String type, Object content) {
        this.id = 0;
        this.from = from;
        this.to_name = to_name;
        this.type = type;
        this.content = content;
    }

    /**
     * Sets no content, so getContent returns null for messages built this way.
     */
    public NativeCommandMessage(String from, String to_name, String from_name, String type, int id) {
        this.id = 0;
        this.from = from;
        this.to_name = to_name;
        this.type = type;
        this.id = id;
        this.from_name = from_name;
    }

    /**
     * Works like the five-argument form but also attaches content; the id argument replaces the
     * initial 0.
     */
    public NativeCommandMessage(String from, String to_name, String from_name, String type, int id, Object content) {
        this.id = 0;
        this.from = from;
        this.to_name = to_name;
        this.type = type;
        this.id = id;
        this.from_name = from_name;
        this.content = content;
    }
}
