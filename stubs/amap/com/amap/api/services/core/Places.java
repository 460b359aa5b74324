/*
 * Part of the AMap search stand-in (no class of the SDK): the small place list and bus lines that the
 * stand-in PoiSearch, GeocodeSearch and RouteSearch answer from in place of their maker's servers.
 * All lie in one city around 30.25,120.15 (DeviceLocation's default lies among its bus stops);
 * coordinates are WGS-84, like the rest of the stand-in.
 */
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Works only on a fixed list of thirteen places and ten bus stops, not on a search server, so
 * nearest(point) returns one of these places even for a point far from the city.
 */
public final class Places {
    public static final String PROVINCE = "浙江省";
    public static final String CITY = "杭州市";

    public static final class Place {
        public final String id;
        public final String name;
        public final String type;
        public final String district;
        public final String township;
        public final String street;
        public final LatLonPoint point;

        Place(String id, String name, String type, String district, String township, String street,
              double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.district = district;
            this.township = township;
            this.street = street;
            this.point = new LatLonPoint(latitude, longitude);
        }

        public String address() {
            return district + street;
        }

        public PoiItem toPoiItem() {
            PoiItem item = new PoiItem(id, point, name, address());
            item.setAdName(district);
            return item;
        }
    }

    /** A bus line: one direction of a route, its stations in the order it runs them. */
    public static final class Line {
        public final String id;
        public final String name;
        public final List<Place> stations;

        Line(String id, String name, Place... stations) {
            this.id = id;
            this.name = name;
            this.stations = Collections.unmodifiableList(Arrays.asList(stations));
        }
    }

    private static final Place WULIN = new Place("P001", "武林广场", "广场", "拱墅区", "武林街道", "延安路", 30.2740, 120.1640);
    private static final Place CULTURE_SQUARE = new Place("P002", "西湖文化广场", "广场", "拱墅区", "朝晖街道", "中山北路", 30.2805, 120.1625);
    private static final Place LONGXIANG = new Place("P003", "龙翔桥", "交通设施", "上城区", "湖滨街道", "延安路", 30.2587, 120.1660);
    private static final Place HUBIN = new Place("P004", "湖滨银泰", "购物中心", "上城区", "湖滨街道", "东坡路", 30.2566, 120.1648);
    private static final Place BROKEN_BRIDGE = new Place("P005", "断桥残雪", "风景名胜", "西湖区", "北山街道", "北山街", 30.2592, 120.1517);
    private static final Place YUQUAN = new Place("P006", "浙江大学玉泉校区", "高等院校", "西湖区", "西溪街道", "浙大路", 30.2637, 120.1230);
    private static final Place CITY_STATION = new Place("P007", "杭州站", "火车站", "上城区", "紫阳街道", "环城东路", 30.2438, 120.1826);
    private static final Place EAST_STATION = new Place("P008", "杭州东站", "火车站", "上城区", "彭埠街道", "天城路", 30.2909, 120.2126);
    private static final Place FIRST_HOSPITAL = new Place("P009", "杭州市第一人民医院", "医院", "上城区", "湖滨街道", "浣纱路", 30.2520, 120.1716);
    private static final Place HUANGLONG = new Place("P010", "黄龙体育中心", "体育场馆", "西湖区", "西溪街道", "黄龙路", 30.2687, 120.1372);
    private static final Place LIBRARY = new Place("P011", "杭州图书馆", "图书馆", "上城区", "四季青街道", "解放东路", 30.2445, 120.2096);
    private static final Place YELLOW_DRAGON_CAVE = new Place("P012", "黄龙洞", "风景名胜", "西湖区", "北山街道", "曙光路", 30.2695, 120.1445);
    private static final Place BAOCHU_PAGODA = new Place("P013", "保俶塔", "风景名胜", "西湖区", "北山街道", "保俶路", 30.2633, 120.1505);

    public static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            WULIN, CULTURE_SQUARE, LONGXIANG, HUBIN, BROKEN_BRIDGE, YUQUAN, CITY_STATION, EAST_STATION,
            FIRST_HOSPITAL, HUANGLONG, LIBRARY, YELLOW_DRAGON_CAVE, BAOCHU_PAGODA));

    // The stops of the replacement backend's bus routes 1-3 (stubs/server/backend/seed.json), so that a
    // planned line's id is a route the backend knows (GetRouteByAMapId) and its stations are its stops.
    private static Place stop(int id, String name, double latitude, double longitude) {
        // Every stop gets the same type, district, township and street whatever its coordinates,
        // so address() reads the same for all ten stops.
        return new Place("S" + id, name, "公交车站", "上城区", "湖滨街道", "解放路", latitude, longitude);
    }

    private static final Place RAILWAY = stop(1, "火车站", 30.24, 120.14);
    private static final Place PEOPLE_SQUARE = stop(2, "人民广场", 30.245, 120.145);
    private static final Place CITY_HALL = stop(3, "市政府", 30.25, 120.15);
    private static final Place CENTRAL_HOSPITAL = stop(4, "中心医院", 30.255, 120.155);
    private static final Place SPORTS_CENTRE = stop(5, "体育中心", 30.26, 120.16);
    private static final Place UNIVERSITY_TOWN = stop(6, "大学城", 30.265, 120.165);
    private static final Place WEST_LAKE_CROSSING = stop(7, "西湖路口", 30.25, 120.14);
    private static final Place CULTURE_PALACE = stop(8, "文化宫", 30.25, 120.145);
    private static final Place HIGH_STREET = stop(9, "商业街", 30.25, 120.155);
    private static final Place EAST_BUS_STATION = stop(10, "汽车东站", 30.25, 120.16);

    /**
     * Each route number appears as two lines, one per direction, the second listing the first's
     * stops in reverse order.
     */
    public static final List<Line> LINES = Collections.unmodifiableList(Arrays.asList(
            new Line("330100000001", "1路(火车站--大学城)",
                    RAILWAY, PEOPLE_SQUARE, CITY_HALL, CENTRAL_HOSPITAL, SPORTS_CENTRE, UNIVERSITY_TOWN),
            new Line("330100000101", "1路(大学城--火车站)",
                    UNIVERSITY_TOWN, SPORTS_CENTRE, CENTRAL_HOSPITAL, CITY_HALL, PEOPLE_SQUARE, RAILWAY),
            new Line("330100000002", "2路(西湖路口--汽车东站)",
                    WEST_LAKE_CROSSING, CULTURE_PALACE, CITY_HALL, HIGH_STREET, EAST_BUS_STATION),
            new Line("330100000102", "2路(汽车东站--西湖路口)",
                    EAST_BUS_STATION, HIGH_STREET, CITY_HALL, CULTURE_PALACE, WEST_LAKE_CROSSING),
            new Line("330100000003", "3路(大学城--汽车东站)",
                    UNIVERSITY_TOWN, SPORTS_CENTRE, HIGH_STREET, EAST_BUS_STATION),
            new Line("330100000103", "3路(汽车东站--大学城)",
                    EAST_BUS_STATION, HIGH_STREET, SPORTS_CENTRE, UNIVERSITY_TOWN)));

    private Places() {
    }

    /** Distance in metres. */
    public static float distance(LatLonPoint a, LatLonPoint b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }

    /** The place nearest to the point. */
    public static Place nearest(LatLonPoint point) {
        return nearest(PLACES, point);
    }

    public static Place nearest(List<Place> places, LatLonPoint point) {
        // Gives null for an empty list; on equal distances the earlier place stays, as only a
        // strictly smaller distance replaces it.
        Place best = null;
        for (Place place : places) {
            if (best == null || distance(place.point, point) < distance(best.point, point)) best = place;
        }
        return best;
    }

    /** The places in order of distance from the point. */
    public static List<Place> byDistance(List<Place> places, LatLonPoint point) {
        List<Place> sorted = new ArrayList<>(places);
        // List.sort is stable, so places at equal distance keep their input order; the input list
        // is copied and left unchanged.
        sorted.sort((a, b) -> Float.compare(distance(a.point, point), distance(b.point, point)));
        return sorted;
    }
}
