package com.valtano;

/**
 * Takes the game's role data as JSON (zoneId, submitType, roleId, roleName, roleLevel, vip).
 */
public interface ISubmitExtendData {
    void submitExtendData(String exData);
}
