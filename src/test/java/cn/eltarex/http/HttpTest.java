/*
 * Exercises the request builders end to end against a local MockWebServer under Robolectric. Each
 * test queues canned responses and sends through asString, asObject, asArray or asDownload. It
 * then waits on the returned Observable and checks what the server recorded. The base url and both
 * HttpManage listeners are static global state, so setUp points the base url at the server and
 * tearDown clears all three.
 */
package cn.eltarex.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.eltarex.http.builder.DeleteFormBuilder;
import cn.eltarex.http.builder.DeleteJsonBuilder;
import cn.eltarex.http.builder.GetBuilder;
import cn.eltarex.http.builder.HttpBuilder;
import cn.eltarex.http.builder.PatchFormBuilder;
import cn.eltarex.http.builder.PatchJsonBuilder;
import cn.eltarex.http.builder.PostFormBuilder;
import cn.eltarex.http.builder.PostJsonBuilder;
import cn.eltarex.http.builder.PutFormBuilder;
import cn.eltarex.http.builder.PutJsonBuilder;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import okhttp3.CacheControl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric supplies android.util.Log and the main Looper that the await helper drains.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MockWebServer server;
    private String local;
    /**
     * Last progress report as percent, bytes done and total; each report overwrites the one
     * before, so the asserts see the final one.
     */
    private final long[] progress = new long[3];

    /**
     * Target type for Gson in the JSON tests; a missing age stays 0.
     */
    static class User {
        String name;
        int age;
    }

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        server.start();
        local = "http://127.0.0.1:" + server.getPort();
        // Tests that pass a relative path such as /users rely on this base pointing at the server.
        HttpManage.setBaseUrl(local + "/");
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        // Resetting the static config keeps a listener or base url set by one test from leaking
        // into the next.
        HttpManage.setBaseUrl(null);
        HttpManage.setOnRequestListener(null);
        HttpManage.setOnResultListener(null);
    }

    private static <T> TestObserver<T> await(Observable<T> observable) throws InterruptedException {
        TestObserver<T> observer = observable.test();
        // Polls up to 500 times at 10 ms, about five seconds, idling the main Looper each round so
        // anything posted to the main thread runs; an observer that times out comes back
        // unterminated and its asserts fail.
        for (int i = 0; i < 500 && !observer.isTerminated(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return observer;
    }

    private void onProgress(int percent, long written, long total) {
        progress[0] = percent;
        progress[1] = written;
        progress[2] = total;
    }

    @Test
    public void getSendsQueryAndHeadersJoinedToBaseUrl() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        await(GetBuilder.with("/users").add("page", 2).addHeader("X-A", "1")
                .cacheControl(CacheControl.FORCE_NETWORK).asString()).assertResult("hello");
        RecordedRequest request = server.takeRequest();
        assertEquals("GET /users?page=2", request.getMethod() + " " + request.getPath());
        assertEquals("1", request.getHeader("X-A"));
        assertEquals("no-cache", request.getHeader("Cache-Control"));
        assertTrue(ShadowLog.getLogsForTag("HttpLog").size() >= 2);
    }

    @Test
    public void bodyBuildersSendMethodFormOrJsonAndHeadersToFullUrl() throws Exception {
        // A base on port 1 would fail if it were used, so these requests show that a full url
        // bypasses the base.
        HttpManage.setBaseUrl("http://127.0.0.1:1");
        String url = local + "/items";
        List<HttpBuilder<?>> builders = Arrays.asList(PostFormBuilder.with(url), PutFormBuilder.with(url),
                DeleteFormBuilder.with(url), PatchFormBuilder.with(url), PostJsonBuilder.with(url),
                PutJsonBuilder.with(url), DeleteJsonBuilder.with(url), PatchJsonBuilder.with(url));
        // The builders come as four form builders and then four JSON builders in the same verb
        // order, so i % 4 picks the verb: i = 5 is PutJsonBuilder and PUT.
        String[] methods = {"POST", "PUT", "DELETE", "PATCH"};
        for (int i = 0; i < builders.size(); i++) {
            server.enqueue(new MockResponse().setBody("ok" + i));
            HttpBuilder<?> builder = builders.get(i);
            // Repeating b shows how the two body kinds differ on duplicate keys.
            builder.add("a", 1);
            builder.add("b", "x y");
            builder.add("b", "z");
            builder.addHeader("X-A", "1");
            await(builder.asString()).assertResult("ok" + i);
            RecordedRequest request = server.takeRequest();
            assertEquals(methods[i % 4] + " /items", request.getMethod() + " " + request.getPath());
            assertEquals("1", request.getHeader("X-A"));
            String body = request.getBody().readUtf8();
            if (i < 4) {
                // The form keeps both b values in order and encodes the space as %20.
                assertEquals("a=1&b=x%20y&b=z", body);
            } else {
                assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
                // JSON keeps one key per name: the last b value wins, and a stays a number.
                assertEquals("{\"a\":1,\"b\":\"z\"}", body);
            }
        }
    }

    @Test
    public void asObjectAndAsArrayGiveUsers() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"ann\",\"age\":3}"));
        server.enqueue(new MockResponse().setBody("[{\"name\":\"bob\"},{\"name\":\"cy\",\"age\":5}]"));
        User user = await(GetBuilder.with("u").asObject(User.class)).values().get(0);
        assertEquals("ann", user.name);
        assertEquals(3, user.age);
        List<User> users = await(GetBuilder.with("u").asArray(User.class)).values().get(0);
        assertEquals(2, users.size());
        assertEquals("cy", users.get(1).name);
        assertEquals(5, users.get(1).age);
    }

    @Test
    public void postFormUploadsFilesAsMultipartWithProgress() throws Exception {
        File a = folder.newFile("a.txt");
        File b = folder.newFile("b.bin");
        Files.write(a.toPath(), "alpha".getBytes());
        Files.write(b.toPath(), new byte[]{0, 1, 2, (byte) 255});
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setBody("ok"));
        // One key with two files gives two photos parts, with a.txt typed by its name and b.bin
        // falling back to octet-stream.
        PostFormBuilder builder = PostFormBuilder.with("/upload").add("user", "ann")
                .addFile("photos", Arrays.asList(a, b)).setProgressCallback(this::onProgress);
        await(builder.asString()).assertResult("ok");
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        // clone reads a copy, so the raw body buffer stays whole for the byte search below.
        String body = request.getBody().clone().readUtf8();
        assertTrue(body.contains("name=\"user\"\r\nContent-Length: 3\r\n\r\nann\r\n"));
        assertTrue(body.contains("name=\"photos\"; filename=\"a.txt\"\r\nContent-Type: text/plain"));
        assertTrue(body.contains("\r\n\r\nalpha\r\n"));
        assertTrue(body.contains("name=\"photos\"; filename=\"b.bin\"\r\nContent-Type: application/octet-stream"));
        // The binary part's bytes must appear intact and followed by CRLF, which a UTF-8 read
        // could not show.
        assertTrue(request.getBody().indexOf(new Buffer().write(new byte[]{0, 1, 2, (byte) 255, '\r'}).readByteString()) > 0);
        // The final upload report covers the whole multipart body: 100 percent, with written and
        // total both equal to the recorded body size.
        assertArrayEquals(new long[]{100, request.getBodySize(), request.getBodySize()}, progress);

        // Removing the only file field turns the body back into a url-encoded form.
        await(builder.removeFile("photos").asString()).assertResult("ok");
        assertEquals("user=ann", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void asDownloadWritesFileWithProgressAndResumes() throws Exception {
        byte[] bytes = new byte[5000];
        for (int i = 0; i < bytes.length; i++) {
            // A varied byte pattern, so a dropped or misplaced chunk changes the file.
            bytes[i] = (byte) (i * 7);
        }
        String path = folder.getRoot() + "/file.bin";
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes)));
        await(GetBuilder.with("/f").asDownload(path, this::onProgress)).assertResult(path);
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
        // 5000 of 5000 bytes read gives 100 percent at the end.
        assertArrayEquals(new long[]{100, 5000, 5000}, progress);

        // A 3000-byte first part, then a 206 answer for bytes 3000 to 4999; the final file
        // equalling all 5000 bytes shows the second part is appended rather than written over.
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes, 0, 3000)));
        await(GetBuilder.with("/f").asDownload(path)).assertResult(path);
        server.enqueue(new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes 3000-4999/5000")
                .setBody(new Buffer().write(bytes, 3000, 2000)));
        await(GetBuilder.with("/f").addHeader("Range", "bytes=3000-").asDownload(path)).assertResult(path);
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
        server.takeRequest();
        server.takeRequest();
        assertEquals("bytes=3000-", server.takeRequest().getHeader("Range"));
    }

    @Test
    public void listenersChangeRequestsAndBodies() throws Exception {
        server.enqueue(new MockResponse().setBody("plain"));
        await(GetBuilder.with("/a").asString()).assertResult("plain");
        assertEquals(null, server.takeRequest().getHeader("X-Token"));

        HttpManage.setOnRequestListener(request -> request.newBuilder().header("X-Token", "abc").build());
        // The result listener unwraps the data field, so asObject and asString both see only the
        // inner object.
        HttpManage.setOnResultListener(s -> JsonParser.parseString(s).getAsJsonObject().get("data").toString());
        String wrapped = "{\"code\":0,\"data\":{\"name\":\"ann\",\"age\":3}}";
        server.enqueue(new MockResponse().setBody(wrapped));
        server.enqueue(new MockResponse().setBody(wrapped));
        assertEquals("ann", await(GetBuilder.with("/a").asObject(User.class)).values().get(0).name);
        // Both listeners apply to body builders as well as to GET.
        await(PostJsonBuilder.with("/b").add("k", "v").asString()).assertResult("{\"name\":\"ann\",\"age\":3}");
        assertEquals("abc", server.takeRequest().getHeader("X-Token"));
        assertEquals("abc", server.takeRequest().getHeader("X-Token"));
    }

    @Test
    public void errorsReachOnErrorOrThrow() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(204));
        server.enqueue(new MockResponse().setResponseCode(404));
        // Any code other than 200 is an error here, 204 included, and for downloads too.
        await(GetBuilder.with("/a").asString()).assertError(HttpStatusCodeException.class);
        await(DeleteJsonBuilder.with("/a").asString()).assertError(HttpStatusCodeException.class);
        await(GetBuilder.with("/a").asDownload(folder.getRoot() + "/x")).assertError(HttpStatusCodeException.class);
        MockResponse cutOff = new MockResponse().setBody("0123456789").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
        server.enqueue(new MockResponse().setBody("<html>"));
        server.enqueue(cutOff);
        server.enqueue(cutOff);
        // An HTML body fails inside Gson, and the failure reaches the observer as
        // JsonSyntaxException.
        await(GetBuilder.with("/a").asObject(User.class)).assertError(JsonSyntaxException.class);
        // A connection dropped mid-body surfaces as IOException both for reading text and for
        // writing a file.
        await(GetBuilder.with("/a").asString()).assertError(IOException.class);
        await(GetBuilder.with("/a").asDownload(folder.getRoot() + "/y")).assertError(IOException.class);
        // With the server down the connection is refused and the call fails with IOException.
        server.shutdown();
        await(GetBuilder.with("/a").asString()).assertError(IOException.class);

        HttpManage.setBaseUrl(null);
        try {
            // With no base url set, this call throws IllegalArgumentException directly instead of
            // returning an Observable.
            GetBuilder.with(local + "/a").asString();
            throw new AssertionError("no IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
    }
}
