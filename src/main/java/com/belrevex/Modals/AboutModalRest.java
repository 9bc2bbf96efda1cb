package com.belrevex.Modals;

/**
 * Reply of the about-us and terms-and-conditions calls: an error flag, a message and one page whose
 * body is HTML.
 */
public class AboutModalRest {
    boolean error;
    String message;
    AboutModal data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public AboutModal getData() {
        return data;
    }

    /**
     * One page: its title and its HTML body.
     */
    public static class AboutModal {
        String name;
        String body;

        public String getName() {
            return name;
        }

        public String getBody() {
            return body;
        }
    }
}
