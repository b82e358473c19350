package app.notes;

public class PasswordValidator
{
    // null when the password may be used, else the message to show
    public String validate(String password, String repeat) {
        // A null password throws here; a null repeat counts as a mismatch.
        if (password.isEmpty())
            return "Enter a password";
        if (!password.equals(repeat))
            return "The passwords do not match";
        return null;
    }
}
