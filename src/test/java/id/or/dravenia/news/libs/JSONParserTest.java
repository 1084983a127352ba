package id.or.dravenia.news.libs;

import static org.junit.Assert.assertEquals;

import id.or.dravenia.news.ServerUji;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    @Test
    public void postsFormEncodedAndGivesEmptyObjectOnFailure() throws Exception {
        ServerUji server = new ServerUji();
        try {
            server.answers.put("/frontend/cmobile/updateShow", "{\"success\":1}");
            List<NameValuePair> params = Arrays.<NameValuePair>asList(
                    new BasicNameValuePair("id", "12"), new BasicNameValuePair("judul", "a b&c"));

            JSONParser parser = new JSONParser();
            assertEquals(1, parser.makeHttpRequest("http://news.example/frontend/cmobile/updateShow", "POST", params).getInt("success"));
            assertEquals("POST /frontend/cmobile/updateShow id=12&judul=a+b%26c", server.requests.get(0));

            assertEquals(0, parser.makeHttpRequest("http://news.example/frontend/cmobile/lain", "POST", params).length());
        } finally {
            server.stop();
        }
    }
}
