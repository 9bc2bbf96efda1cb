package rallenia.retrofit;

/**
 * Reply of ApiInterface.ralleniaBooking: the error flag and the server's message about the booking.
 */
public class RalleniaBooking {
    private boolean error;
    private String message;
}
