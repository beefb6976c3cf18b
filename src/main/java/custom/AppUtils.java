/*
 * Holds shared integer codes and names. The view models here write the STATE_ codes into their
 * state LiveData and check server causes against the CAUSE_ values. The rest set an upload limit
 * of 1024*1024*3 = 3145728 bytes and name the app's folders.
 */
package custom;

public class AppUtils {
    /*
    UI-related constants
    */
    public static final int STATE_ERROR = 1;
    public static final int STATE_BLANK = 2;
    public static final int STATE_ENLISTED = 3;
    public static final int STATE_LOGOUT = 4;
    public static final int STATE_IDLE = 5;
    /**
     * Progress is 0, unlike every other state code here. The view models compare against it to
     * drop a new request while one is still running.
     */
    public static final int STATE_PROGRESS = 0;
    public static final int PLACEHOLDER_ERROR = 1;
    public static final int PLACEHOLDER_BLANK = 2;

    /*
    Server Codes
    */
    public static final int CAUSE_SESSION_EXP = 3;
    public static final int CAUSE_UNEXPECTED_ROWS = 6;


    /*
    * Document Related Constants
    * */
    public static final int DOC_UPLOAD_MAX_SIZE = 1024*1024*3;
    public static final String NAME_ROOT_DIR = "KGECIMS";
    public static final String NAME_DOCUMENT_DIR = "Documents";
    public static final String NAME_ASSIGNMENT_DIR = "Assignments";
    public static final String NAME_MINI_PROJECT_DIR = "Mini-Projects";
    public static final String NAME_TERM_PAPER_DIR = "Term-Papers";

}
