/*
 * Sends one HTTP request through HttpURLConnection and parses the body as one JSON object. Each
 * name and value is URL-encoded in UTF-8, and the pairs are joined into a single query string. Any
 * method string other than "POST" takes the GET branch. Errors are logged under the tag JSONParser
 * before the empty result is returned.
 */
package id.or.dravenia.news.libs;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JSONParser {

    /**
     * "POST" sends the params form-encoded in the body, "GET" appends them as the query. A failed
     * request or a body that does not parse gives an empty JSONObject.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair param : params) {
                // The '&' goes before each pair but the first: limit=10 and start=0 give
                // "limit=10&start=0".
                if (query.length() > 0) query.append('&');
                query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }

            HttpURLConnection urlConnection;
            // The comparison is case-sensitive, so "post" is sent as a GET.
            if (method.equals("POST")) {
                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = urlConnection.getOutputStream();
                os.write(query.toString().getBytes("UTF-8"));
                os.close();
            } else {
                // With no params the query is empty and the URL still ends in '?'.
                urlConnection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
            }

            // For an error status such as 404 or 500, getInputStream throws, and the catch returns
            // the empty object.
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(response.toString());
        } catch (Exception e) {
            Log.e("JSONParser", "Error " + e.toString());
            return new JSONObject();
        }
    }
}
