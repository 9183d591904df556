/*
 * Response envelope for the course page: banners, course types and a theory-course video list
 * under data.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;
import java.util.List;

public class CoursesPageBean extends BaseBean {

    public CoursesBean data;
    /**
     * Non-static inner class; each instance is tied to an enclosing CoursesPageBean.
     */
    public class CoursesBean implements Serializable {
        public List<BannerBean> banners;
        public List<CourseClassifyBean> curriculumTypes;
        public List<VideoItemBean> videos;//理论课程

    }

}
