/*
 * Constants shared by the app's classes; the activities here read the banner ad unit ID, and
 * JARAK_INTERS gives a gap in milliseconds.
 */
package com.renbevan.mugolaris;

public interface renbevan{
    //app
    int JARAK_INTERS = 60000; // 1 menit = 60000
    int SC = 1;

    String LINK_INDUK = "https://data.example/s/catalog/list.json";

    //admob
    String KODE_ADMOB_INTERS = "ca-app-pub-0000000000000000/1111111111";
    String KODE_ADMOB_BANNER = "ca-app-pub-0000000000000000/0000000000";

    //meta
    String KUNCIQ = "Y29tLnBheXVkZXYudGVuZGFuZ2FuZ2FydWRhLm11c2ljLnBvcHVsZXI=" ;

}//end class
