package com.qihoo.mysdk.report.abtest;

/** What a resumed activity tells the A/B test controller. */
final class ResumeInfo {
    String dataString;
    float density;
    int screenWidth;
    int screenHeight;
}
