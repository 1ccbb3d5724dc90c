/*
 * Runtime exception tagged with a Status, built either directly or from a "number;message" string
 * whose number picks the status. Status gives each constant an integer code, and fromCode does the
 * reverse lookup.
 */
package net.talriria.facesdk;

/**
 * Exception carrying a {@link Status} code.
 * The single-argument constructor parses a message of the form "statusIndex;message".
 */
@Deprecated
public class FaceException extends RuntimeException {
    private final Status status;

    /**
     * Splits at the first ';' only, so "5;too small; retry" yields FACE_TOO_SMALL with message
     * "too small; retry"; a string with no ';' throws ArrayIndexOutOfBoundsException and a
     * non-numeric prefix NumberFormatException.
     */
    public FaceException(String message) {
        super(message.split(";", 2)[1]);
        int status = Integer.parseInt(message.split(";", 2)[0]);
        // The number indexes values() directly rather than going through fromCode; both agree
        // while each code equals its declaration position, as 0 to 26 do now, and an index above
        // 26 throws ArrayIndexOutOfBoundsException.
        this.status = FaceException.Status.values()[status];
    }

    public FaceException(Status status, String message) {
        super(message);
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "FaceException{" +
                "status=" + status +
                ", message=" + getMessage() +
                '}';
    }

    public enum Status {
        FACE_TOO_CLOSE(0),
        FACE_CLOSE_TO_BORDER(1),
        FACE_CROPPED(2),
        FACE_NOT_FOUND(3),
        TOO_MANY_FACES(4),
        FACE_TOO_SMALL(5),
        FACE_ANGLE_TOO_LARGE(6),
        FAILED_TO_READ_IMAGE(7),
        FAILED_TO_WRITE_IMAGE(8),
        FAILED_TO_READ_MODEL(9),
        FAILED_TO_BUILD_INTERPRETER(10),
        FAILED_TO_INVOKE_INTERPRETER(11),
        FAILED_TO_ALLOCATE(12),
        INVALID_CONFIG(13),
        NO_SUCH_OBJECT_IN_BUILD(14),
        FAILED_TO_PREPROCESS_IMAGE_WHILE_PREDICT(15),
        FAILED_TO_PREPROCESS_IMAGE_WHILE_DETECT(16),
        FAILED_TO_PREDICT_LANDMARKS(17),
        INVALID_FUSE_MODE(18),
        NULLPTR(19),
        LICENSE_ERROR(20),
        INVALID_META(21),
        UNKNOWN(22),
        OK(23),
        FACE_IS_OCCLUDED(24),
        FAILED_TO_FETCH_COREML_DECRYPTION_KEY(25),
        EYES_CLOSED(26),
        ;

        private final int code;

        Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Linear scan over the constants; an unknown code such as 27 throws a plain
         * RuntimeException instead of returning null.
         */
        public static Status fromCode(int code) {
            for (Status status: Status.values()) {
                if (status.code == code)
                    return status;
            }
            throw new RuntimeException("Invalid Status code: " + code);
        }
    }
}
