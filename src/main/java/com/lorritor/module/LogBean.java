/*
 * Plain data holder whose field names (header, body, device_id, upload_time, stage, action) become
 * the keys of the posted JSON, so renaming a field changes what the server receives. Each upload
 * has one header and a list of bodies, each body holding one action.
 */
package com.lorritor.module;

import java.util.List;

/**
 * One upload of stage logs: a header and the bodies of that stage. Its Gson JSON is what is posted.
 */
public class LogBean {
    private HeaderBean header;
    private List<BodyBean> body;

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    public static class HeaderBean {
        private String device_id;
        /**
         * Has only a setter; the uploader test expects a positive value in the posted header.
         */
        private long upload_time;
        private String stage;

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public void setUpload_time(long upload_time) {
            this.upload_time = upload_time;
        }

        public String getStage() {
            return stage;
        }

        public void setStage(String stage) {
            this.stage = stage;
        }
    }

    public static class BodyBean {
        private String action;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}
