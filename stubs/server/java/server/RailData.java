/* Stand-in for the rallenia (railway porter) and wheelchair back end (stubs/server): the seed data (data/rail-*.json)
   and the rules computed from it: porter and wheelchair fares, promo codes and a train's running status on a date. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class RailData {
    public static class Station {
        public int id;
        public String code, name;
        public double lat, lng;
        public int price_per_bag, night_price_per_bag, price_per_wheelchair, waiting_charge, cancellation_charge, gst_percent;
    }

    public static class Stop {
        public String code, name, arr, dep;
        public int day = 1, late;
    }

    public static class Train {
        public String number, name, days = "1111111";
        public List<Stop> stops = new ArrayList<>();
    }

    public static class Pnr {
        public String pnr, train, from, to, coach, berth;
        public int day_offset;
        public List<Object> pass = new ArrayList<>();
    }

    public static class Porter {
        public int id;
        public String name, billa_no, phone, station;
    }

    public static class Promo {
        public String promocode, description, valid_from, valid_to;
        public int value;
        public List<Integer> stations = new ArrayList<>();
        public boolean once;
    }

    public static class Notice {
        public int id;
        public String title, message, date;
    }

    /** at most this many bags per porter (the form offers 1 to 3) and wheelchairs per booking */
    static final int MAX_BAGS = 3, MAX_CHAIRS = 5;
    /** the night rate per bag applies to bookings from 22:00 to before 06:00 */
    static final LocalTime NIGHT_FROM = LocalTime.of(22, 0), NIGHT_TO = LocalTime.of(6, 0);
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    public final List<Station> stations;
    public final List<Train> trains;
    public final List<Pnr> pnrs;
    public final List<Porter> porters;
    public final List<Promo> promos;
    public final List<Notice> notices;

    RailData(Store st) {
        stations = load(st, "rail-stations.json", new TypeToken<List<Station>>() { });
        trains = load(st, "rail-trains.json", new TypeToken<List<Train>>() { });
        pnrs = load(st, "rail-pnrs.json", new TypeToken<List<Pnr>>() { });
        porters = load(st, "rail-porters.json", new TypeToken<List<Porter>>() { });
        promos = load(st, "rail-promos.json", new TypeToken<List<Promo>>() { });
        notices = load(st, "rail-notifications.json", new TypeToken<List<Notice>>() { });
    }

    private static <T> List<T> load(Store st, String file, TypeToken<List<T>> type) {
        JsonElement e = st.data(file);
        return Server.GSON.fromJson(e, type.getType());
    }

    /** a served station by its code, or null */
    public Station station(String code) {
        if (code == null || code.trim().isEmpty()) return null;
        for (Station s : stations)
            if (s.code.equalsIgnoreCase(code.trim())) return s;
        return null;
    }

    public Station stationById(String id) {
        for (Station s : stations) if (String.valueOf(s.id).equals(id)) return s;
        return null;
    }

    /** a train by its number; "name : number" and "number - name" texts are accepted too */
    public Train train(String text) {
        if (text == null) return null;
        String t = text.trim();
        for (Train tr : trains) if (tr.number.equals(t)) return tr;
        for (String part : t.split("[:\\-/ ]+")) for (Train tr : trains) if (tr.number.equals(part.trim())) return tr;
        return null;
    }

    public Porter porter(int id) {
        for (Porter p : porters) if (p.id == id) return p;
        return null;
    }

    public Promo promo(String code) {
        for (Promo p : promos) if (p.promocode.equalsIgnoreCase(code == null ? "" : code.trim())) return p;
        return null;
    }

    /** the price of one unit (bag or wheelchair) at a station at a time */
    static int unitPrice(Station s, boolean wheelchair, LocalDateTime at) {
        if (wheelchair) return s.price_per_wheelchair;
        LocalTime t = at.toLocalTime();
        return !t.isBefore(NIGHT_FROM) || t.isBefore(NIGHT_TO) ? s.night_price_per_bag : s.price_per_bag;
    }

    /** Why a promo code can't be used for this station, date and user; null when it can. */
    static String promoProblem(Promo p, Station s, LocalDateTime at, boolean usedByUser) {
        if (p == null) return "INVALID PROMOCODE";
        if (!p.stations.isEmpty() && !p.stations.contains(s.id)) return "PROMOCODE NOT VALID AT " + s.name.toUpperCase();
        LocalDate d = at.toLocalDate();
        if (d.isBefore(LocalDate.parse(p.valid_from)) || d.isAfter(LocalDate.parse(p.valid_to))) return "PROMOCODE EXPIRED";
        if (p.once && usedByUser) return "PROMOCODE ALREADY USED";
        return null;
    }

    /** Parses "yyyy-MM-dd" or "yyyyMMdd". */
    static LocalDate date(String s) {
        if (s == null) return null;
        s = s.trim();
        try {
            return s.length() == 8 ? LocalDate.parse(s, DateTimeFormatter.BASIC_ISO_DATE) : LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
        } catch (Exception e) {
            return null;
        }
    }

    /** Parses "H:mm:ss", "HH:mm" and the like. */
    static LocalTime time(String s) {
        if (s == null) return null;
        String[] p = s.trim().split(":");
        try {
            return LocalTime.of(Integer.parseInt(p[0].trim()), p.length > 1 ? Integer.parseInt(p[1].trim()) : 0,
                    p.length > 2 ? Integer.parseInt(p[2].trim()) : 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** "No Delay" or "25 Min Late" */
    static String late(int min) { return min <= 0 ? "No Delay" : min + " Min Late"; }

    /** A train's run that started from its source on a date, as it stands at 'now'. */
    public static class Run {
        public final Train train;
        public final LocalDate date;
        public final boolean runs;
        final int n;
        final LocalDateTime[] schedArr, schedDep, actArr, actDep;
        final int[] delay;
        /** per stop: Passed, Current or Upcoming */
        public final String[] state;
        /** the stop the train is at or last left; -1 before it starts */
        public int at = -1;
        public boolean started, arrived;

        Run(Train t, LocalDate date, LocalDateTime now) {
            train = t;
            this.date = date;
            runs = t.days.charAt(date.getDayOfWeek().getValue() - 1) == '1';
            n = t.stops.size();
            schedArr = new LocalDateTime[n];
            schedDep = new LocalDateTime[n];
            actArr = new LocalDateTime[n];
            actDep = new LocalDateTime[n];
            delay = new int[n];
            state = new String[n];
            // the day's own lateness: 0, 5, 10 or 15 minutes on top of each stop's usual delay
            int day = (date.getDayOfYear() + Integer.parseInt(t.number)) % 4 * 5;
            for (int i = 0; i < n; i++) {
                Stop s = t.stops.get(i);
                LocalDate d = date.plusDays(s.day - 1);
                delay[i] = s.late + day;
                if (s.arr != null) schedArr[i] = LocalDateTime.of(d, time(s.arr));
                if (s.dep != null) schedDep[i] = LocalDateTime.of(d, time(s.dep));
                if (schedArr[i] != null) actArr[i] = schedArr[i].plusMinutes(delay[i]);
                if (schedDep[i] != null) actDep[i] = schedDep[i].plusMinutes(delay[i]);
            }
            started = runs && !now.isBefore(actDep[0]);
            for (int i = 0; i < n; i++) {
                boolean left = i < n - 1 ? actDep[i] != null && !now.isBefore(actDep[i]) : !now.isBefore(actArr[i]);
                boolean in = i > 0 && i < n - 1 && !now.isBefore(actArr[i]) && now.isBefore(actDep[i]);
                state[i] = started && left ? "Passed" : started && in ? "Current" : "Upcoming";
                if (started && (left || in)) at = i;
            }
            arrived = started && "Passed".equals(state[n - 1]);
        }

        public Stop stop(int i) { return train.stops.get(i); }

        public int delay(int i) { return delay[i]; }

        /** one line on the run, as the status screen shows it */
        public String summary() {
            Stop first = stop(0), last = stop(n - 1);
            if (!runs) return "Train " + train.number + " does not run on " + date.getDayOfWeek() + " " + date;
            if (!started) return "Not Started. Scheduled to depart from " + first.name + " at " + schedDep[0].format(HM)
                    + (delay[0] > 0 ? " (expected " + actDep[0].format(HM) + ", " + late(delay[0]) + ")" : "");
            if (arrived) return "Reached " + last.name + " at " + actArr[n - 1].format(HM) + ", " + late(delay[n - 1]);
            if ("Current".equals(state[at])) return "Arrived at " + stop(at).name + " at " + actArr[at].format(HM) + ", " + late(delay[at]);
            return "Departed from " + stop(at).name + " at " + actDep[at].format(HM) + ", " + late(delay[at])
                    + ". Next stop " + stop(at + 1).name + ", expected at " + actArr[at + 1].format(HM);
        }

        /** the route row of the Volley status screen: "HH:mm/actual or No Delay/late" texts */
        public String arrival(int i) {
            if (i == 0) return "Source/No Delay";
            return delay[i] <= 0 ? schedArr[i].format(HM) + "/No Delay"
                    : schedArr[i].format(HM) + "/" + actArr[i].format(HM) + "/" + late(delay[i]);
        }

        public String departure(int i) {
            if (i == n - 1) return "Destination/No Delay";
            return schedDep[i].format(HM) + "/" + actDep[i].format(HM) + "/" + late(delay[i]);
        }

        public String schedArr(int i) { return i == 0 ? "Source" : schedArr[i].format(HM); }

        public String actArr(int i) { return i == 0 ? "Source" : actArr[i].format(HM); }

        public String schedDep(int i) { return i == n - 1 ? "Destination" : schedDep[i].format(HM); }

        public String actDep(int i) { return i == n - 1 ? "Destination" : actDep[i].format(HM); }

        public int size() { return n; }
    }
}
