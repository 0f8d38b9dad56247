package listener;

import app.account.SavedSession;

/** Told which saved employee was picked on the login screen. */
public interface EmployeeSelectListener {
    void showEmployee(SavedSession savedSession);
}
