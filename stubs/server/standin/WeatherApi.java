// Stand-in for the app's servers, which can't be had: the weather service the home page asks
// (default port 6819). GET /AddressServer/GetWeatherByAddr?addr_name=<place, URL-encoded twice>
// answers {result, data:{address_id, weather_detail, weather_status, now_temperature, high_temp,
// low_temp, humidity, the_wind, wind_speed, weather_date}, error_code, error_message}. The weather
// is worked out from the place name, so one place always has the same weather.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class WeatherApi implements HttpHandler {
    static final int DEFAULT_PORT = 6819;

    /** Status codes and their text, as the app's weather_&lt;status&gt; resources name them. */
    private static final String[] STATUS_TEXT = {"Sunny", "Cloudy", "Overcast", "Shower", "Thundershower",
            "Light rain", "Moderate rain", "Heavy rain", "Snow", "Fog", "Haze", "Windy"};
    private static final String[] WIND = {"North wind", "East wind", "South wind", "West wind"};

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject p = Http.params(ex, Http.body(ex));
        JsonObject r = new JsonObject();
        // The query came encoded twice: params() undid the first, this undoes the second.
        String place = decode(Http.str(p, "addr_name")).trim();
        if (!path.endsWith("/GetWeatherByAddr")) {
            Http.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        if (place.isEmpty()) {
            r.addProperty("result", "fail");
            r.add("data", null);
            r.addProperty("error_code", "1");
            r.addProperty("error_message", "no addr_name");
        } else {
            r.addProperty("result", "success");
            r.add("data", weather(place));
            r.addProperty("error_code", "0");
            r.addProperty("error_message", "");
        }
        StandIn.log("weather: " + place + " -> " + Http.str(r, "result"));
        Http.json(ex, 200, r);
    }

    private static JsonObject weather(String place) {
        int h = place.toLowerCase(Locale.ROOT).hashCode() & 0x7fffffff;
        int status = h % STATUS_TEXT.length;
        int now = 5 + (h / 13) % 26;
        int wind = (h / 7) % WIND.length;
        int speed = 1 + (h / 3) % 5;
        JsonObject d = new JsonObject();
        d.addProperty("address_id", String.valueOf(h % 100000));
        d.addProperty("weather_status", String.valueOf(status));
        d.addProperty("weather_detail", STATUS_TEXT[status] + "," + WIND[wind] + " " + speed);
        d.addProperty("now_temperature", String.valueOf(now));
        d.addProperty("high_temp", String.valueOf(now + 4));
        d.addProperty("low_temp", String.valueOf(now - 5));
        d.addProperty("humidity", (40 + (h / 11) % 50) + "%");
        d.addProperty("the_wind", WIND[wind]);
        d.addProperty("wind_speed", String.valueOf(speed));
        d.addProperty("weather_date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
        return d;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
