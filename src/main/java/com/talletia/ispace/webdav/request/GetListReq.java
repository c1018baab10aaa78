/*
 * Lists the children of a WebDAV directory as FileInfo objects. The listing is fetched from
 * httpHeader plus the encoded directory path. Each entry's size, formatted size, times, type,
 * name, href, directory flag and HanziToPinyin string are copied over.
 */
package com.talletia.ispace.webdav.request;

import android.util.Log;

import com.talletia.ispace.base.BaseRes;
import com.talletia.ispace.base.RequestMark;
import com.talletia.ispace.filesort.hanzi.HanziToPinyin;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.webdav.HttpUtlis;
import com.talletia.ispace.webdav.response.GetListRes;
import com.talletia.mspice.util.FileUtils;

import de.aflx.sardine.DavResource;
import de.aflx.sardine.Sardine;

import java.util.ArrayList;
import java.util.List;

public class GetListReq extends BaseWebDavReq {
	private String directory;

	public GetListReq(Sardine sardine, RequestMark tag) {
		super(sardine, tag);
	}

	public String getDirectory() {
		return directory;
	}

	@Override
	public BaseRes request() {
		GetListRes res = new GetListRes();
		res.setFileName(directory);
		res.setFilePath(directory);
		List<FileInfo> fileInfos = new ArrayList<FileInfo>();
		try {
			List<DavResource> resources = sardine.getResources(httpHeader + HttpUtlis.getURL(directory));
			for (DavResource davResource : resources) {
				// This drops the entry for the requested directory itself, matched by exact path
				// string, so "/docs/" and "/docs" count as different.
				if (!davResource.getHref().getPath().equals(directory)) {
					FileInfo info = new FileInfo();
					info.setContentLength(davResource.getContentLength());
					info.setContentType(davResource.getContentType());
					info.setContentLengthStr(FileUtils.FormetFileSize(davResource.getContentLength()));
					// Creation and modified dates can be null, so each time is set only when
					// present.
					if (davResource.getCreation() != null) {
						info.setCreateTime(davResource.getCreation().getTime());
					}
					if (davResource.getModified() != null) {
						info.setModifyTime(davResource.getModified().getTime());
					}
					info.setFileName(davResource.getName());
					info.setHref(davResource.getHref());
					info.setDirectory(davResource.isDirectory());
					info.setPingyin(HanziToPinyin.hanziToPinyin(davResource.getName()));
					fileInfos.add(info);
				}
			}
			res.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("lllit", "exception ");
			res.setSuccess(false);
		}
		// The list is set even after an exception, so callers always get a non-null list, which
		// may hold only the entries added before the failure.
		res.setList(fileInfos);
		return res;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}
}
