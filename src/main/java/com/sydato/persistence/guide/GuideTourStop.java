/*
 * Holds one stop of a GuideTour as greenDAO stores it in GUIDE_TOUR_STOP, linked to its tour
 * through the tour's id rather than an object reference. Every field is a boxed type, so each one
 * can be null and maps to a NULL column.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * A stop of a tour: its place in the tour (rank, from 0), where it is, the directions from the
 * stop before and its audio, a file of the guide's bundle.
 */
@Entity
public class GuideTourStop {
    @Id
    private Long id;

    /**
     * GuideTourStopDao.createTable builds IDX_GUIDE_TOUR_STOP_TOUR_ID on this column, so the stops
     * of one tour can be found without scanning the whole table.
     */
    @Index
    private Long tourId;

    /**
     * Rows carry no order of their own, so a query must sort by this column to list stops in tour
     * order.
     */
    private Integer rank;
    private String name;
    private String directions;
    private String audioFile;
    /**
     * Latitude and longitude are stored in REAL columns and are null when the stop has no
     * position.
     */
    private Double latitude;
    private Double longitude;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTourId() {
        return tourId;
    }

    public void setTourId(Long tourId) {
        this.tourId = tourId;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirections() {
        return directions;
    }

    public void setDirections(String directions) {
        this.directions = directions;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
