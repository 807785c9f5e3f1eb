/*
 * Fetches an ID over HTTP and hands the outcome to a caller-supplied Completable. A random UUID is
 * put into the request URL and sent with a 3-second timeout. On HTTP 200 the caller receives that
 * same UUID, not anything read from the response body. A build failure, transport error, missing
 * response or non-200 status each becomes an SSCoreHyperIDException. The Completable is wrapped in
 * an Optional once, and that wrapper is passed through the static handlers; each path ends in a
 * single consume call.
 */
package jp.obnotia.sscore.hyperid;

import java.net.MalformedURLException;
import java.util.UUID;

import jp.obnotia.sscore.http.SSCoreHttpClient;
import jp.obnotia.sscore.http.SSCoreHttpRequest;
import jp.obnotia.sscore.logger.SSCoreLogger;
import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;

final class HyperIDProvider extends SSCoreHyperIDProvider {

    public final SSCoreHttpClient httpClient;

    /**
     * Holds exactly one %s, which requestId fills with the generated UUID.
     */
    public final String urlTemplate;

    public HyperIDProvider(SSCoreHttpClient httpClient) {
        this.httpClient = httpClient;
        urlTemplate = "https://hyperid.example/sync?snowflake=%s";
    }

    @Override
    public final void requestId(Completable completable) {
        // Wrapped once here so the same wrapper can reach the asynchronous response callback and
        // every static handler below.
        Optional<Completable> completed = new Optional<>(completable);

        // This value is both the query parameter sent and the ID reported on success; on a 200 the
        // caller gets back exactly the string placed after snowflake=.
        String requestId = UUID.randomUUID().toString();

        SSCoreHttpRequest request;
        try {
            String url = String.format(urlTemplate, requestId);
            SSCoreHttpRequest.Builder builder = new SSCoreHttpRequest.Builder(url);
            builder.timeout = SSCoreHttpRequest.Timeout.withSeconds(3);
            request = builder.build();
        } catch (MalformedURLException | SSCoreHttpRequest.InvalidRequestParameterException e) {
            // Only e.toString() is carried over, so the new exception holds the original text but
            // not the original exception as its cause.
            SSCoreHyperIDException error = new SSCoreHyperIDException(e.toString());
            SSCoreLogger.DEFAULT.debug("Failed to create request for HyperID.", error);
            completed.consume(cmp -> failOnCreate(error, cmp));
            // Returning here means no request is sent, and the caller still gets exactly one
            // completion, from failOnCreate.
            return;
        }

        SSCoreLogger.DEFAULT.debug("Start requesting HyperID.");
        // The lambda keeps requestId and completed, so the result is matched to this request's ID
        // even though the callback may run later.
        httpClient.send(request, response ->
                dispatchResult(completed, requestId, response));
    }

    public static void dispatchResult(Optional<Completable> completed,
                                      String requestId,
                                      Result<SSCoreHttpClient.Response, SSCoreHttpClient.Error> result) {
        // A reported error wins over any response
        SSCoreHttpClient.Error error = result.failure.value;
        if (error != null) {
            failWithError(completed, error);
        } else {
            handleSuccess(result, requestId, completed);
        }
    }

    public static void handleSuccess(Result<SSCoreHttpClient.Response, SSCoreHttpClient.Error> result,
                                     String requestId,
                                     Optional<Completable> completed) {
        SSCoreHttpClient.Response response = result.success.value;
        // Reached when the Result holds neither an error nor a response; that case is reported as
        // an empty response rather than a success.
        if (response != null) {
            handleResponse(requestId, completed, response);
        } else {
            handleEmptyResponse(completed);
        }
    }

    public static void handleResponse(String requestId,
                                      Optional<Completable> completed,
                                      SSCoreHttpClient.Response response) {
        Optional.Consumer<Completable> consumer;
        // Only exactly 200 counts as success; a 204, for example, fails with the message
        // "statusCode is 204".
        if (response.statusCode == 200) {
            SSCoreLogger.DEFAULT.debug("Succeed to request HyperID.");
            // The ID goes only to the development logger, which prints nothing; the default log
            // records just the outcome.
            SSCoreLogger.DEVELOPMENT.debug("HyperID: " + requestId);
            consumer = cmp -> completeWithId(requestId, cmp);
        } else {
            SSCoreHyperIDException error = new SSCoreHyperIDException("statusCode is " + response.statusCode);
            SSCoreLogger.DEFAULT.debug("Not support HyperID. " + error);
            consumer = cmp -> failWithStatus(error, cmp);
        }
        // Exactly one consumer is chosen above, so whatever the status, the Completable is reached
        // through a single consume call.
        completed.consume(consumer);
    }

    public static void handleEmptyResponse(Optional<Completable> completed) {
        SSCoreHyperIDException e = new SSCoreHyperIDException("HyperID response is empty!");
        SSCoreLogger.DEFAULT.debug("Failed to request HyperID.", e);
        completed.consume(cmp -> failEmptyResponse(e, cmp));
    }

    public static void failWithError(Optional<Completable> completed,
                                     SSCoreHttpClient.Error error) {
        SSCoreHyperIDException e = new SSCoreHyperIDException(error.toString());
        SSCoreLogger.DEFAULT.debug("Failed to request HyperID.", e);
        completed.consume(cmp -> failWithRequestError(e, cmp));
    }

    public static void completeWithId(String id,
                                      Completable completable) {
        // The success Result carries the ID and a null failure; the failure helpers below build
        // theirs with Result.of(error) instead.
        completable.complete(new Result<>(id, null));
    }

    /**
     * All four failure helpers complete the same way; they differ only in which path calls them.
     */
    public static void failOnCreate(SSCoreHyperIDException error,
                                    Completable completable) {
        completable.complete(Result.of(error));
    }

    public static void failWithRequestError(SSCoreHyperIDException error,
                                            Completable completable) {
        completable.complete(Result.of(error));
    }

    public static void failWithStatus(SSCoreHyperIDException error,
                                      Completable completable) {
        completable.complete(Result.of(error));
    }

    public static void failEmptyResponse(SSCoreHyperIDException error,
                                         Completable completable) {
        completable.complete(Result.of(error));
    }
}
