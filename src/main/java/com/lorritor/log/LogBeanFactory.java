package com.lorritor.log;

import com.device.id.core.DeviceIdManager;
import com.lorritor.module.LogBean;

import java.util.ArrayList;

public class LogBeanFactory {

    /**
     * A log of that stage, with this device's id and no body yet.
     */
    public static LogBean create(LogConstants.Stage stage) {
        LogBean.HeaderBean header = new LogBean.HeaderBean();
        header.setDevice_id(DeviceIdManager.getDeviceId());
        header.setStage(stage.getValue());
        LogBean logBean = new LogBean();
        logBean.setHeader(header);
        logBean.setBody(new ArrayList<LogBean.BodyBean>());
        return logBean;
    }
}
